/*
 * Implements the /mail command on an Ebean server. Mails are stored as MailBean rows and fetched
 * per lowercased recipient. Each reader gets a Browser built from them, held in an in-memory cache
 * keyed by the reader's lowercased name. onCommand refreshes the reader's cache timestamp and
 * evicts stale entries. It then handles help, admin "show", and send, reply, add and delete. Last,
 * it builds or reuses the browser and hands the remaining arguments to BrowserUtil for paging and
 * reading. setupDatabase must run before any query, because it assigns server. Sending drops the
 * recipient's cache entry, so the next view reloads from the database.
 */
package me.talsalin.bpl.plshared.mail;

import com.avaje.ebean.CallableSql;
import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.talsalin.bpl.plshared.Messaging;
import me.talsalin.bpl.plshared.Players;
import me.talsalin.bpl.plshared.Utils;
import me.talsalin.bpl.plshared.chat.Browser;
import me.talsalin.bpl.plshared.chat.BrowserUtil;
import me.talsalin.bpl.plshared.messaging.json.JMessage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * A class that makes listing, sending and deleting mails simple.
 *
 */
public abstract class MailUtil implements CommandExecutor {
	/**
	 * Just a class to bind data to a name.
	 */
	public class PlayerCache {
		/**
		 * Kept so checkCache can rebuild this entry's map key by lowercasing it.
		 */
		public String exactName; // Reader's name.
		/**
		 * Non-null only when the reader is viewing another player's mail through "show"; while
		 * set, send, reply, add and delete are skipped.
		 */
		public String browserOwner = null;
		public Browser browser = new Browser("/mail ");
		/**
		 * Last use of this entry, refreshed on each command; checkCache drops entries older than
		 * 120000 ms.
		 */
		public long ts = System.currentTimeMillis();
		/**
		 * Parallel to the browser entries: ids[i] is the MailBean id shown as entry i (number i+1
		 * to the user), and a null slot marks a mail deleted since loading.
		 */
		public Integer[] ids = new Integer[0];
		/**
		 * Set by sendMessage only when the sender already has a cache entry, and read by "/mail
		 * add".
		 */
		public String lastRecipient = null; // last recipient of messages.

		public PlayerCache(String exactName) {
			this.exactName = exactName;
		}
	}

	public EbeanServer server = null;
	public String permBase = "pluginlib.mail";
	/**
	 * Upper bound on a header's string length, color codes included, up to which a message preview
	 * is appended.
	 */
	public int maxLen = 54;

	public boolean hasPermission(final CommandSender sender, final String perm) {
		return sender.hasPermission(perm);
	}

	/**
	 * Callers treat a null result as an unknown player.
	 */
	public abstract String getExactName(String name); // Plugin should implement this.

	/** Reference time for checking expired cache entries. */
	long tsCheckCache = System.currentTimeMillis();
	/**
	 * Keyed by lowercased reader name, so lookups ignore case.
	 */
	private final Map<String, PlayerCache> cache = new HashMap<String, MailUtil.PlayerCache>();

	@Override
	public boolean onCommand(final CommandSender sender, final Command command, final String label, String[] args) {
		// Cache mechanics.
		final String exactName = getExactName(sender);
		final long ts = System.currentTimeMillis();
		// Refreshing the timestamp keeps an active reader's entry from being evicted by the check
		// below.
		final PlayerCache playerCache = cache.get(exactName.toLowerCase());
		if (playerCache != null) playerCache.ts = ts;
		// Once two minutes have passed since tsCheckCache, every command runs checkCache.
		if (ts > tsCheckCache+120000L) checkCache();
		// Display help.
		if (
				args.length == 1 && 
				( 	args[0].equalsIgnoreCase("help") || 
					args[0].equalsIgnoreCase("h") ||
					args[0].equalsIgnoreCase("?")
				)
		){
			send(sender, ChatColor.DARK_GRAY+"[Mail] "+ChatColor.GRAY+"Available commands:");
			send(sender, ChatColor.YELLOW+" /mail"+ChatColor.GRAY
					+" for overview and current message.");
			send(sender, ChatColor.YELLOW+" /mail send <player> <message>"+ChatColor.GRAY
					+" to send a mail.");
			send(sender, ChatColor.YELLOW+" /mail add <message>"+ChatColor.GRAY
					+" to add the message to last mail.");
			send(sender, ChatColor.YELLOW+" /mail reply <message>"+ChatColor.GRAY
					+" to reply to current message.");
			send(sender, ChatColor.YELLOW+" /mail ++"+ChatColor.GRAY
					+" and "+ChatColor.YELLOW+" /mail --"+ChatColor.GRAY
					+" to browse headers (inbox).");
			send(sender, ChatColor.YELLOW+" /mail ++ <number>"+ChatColor.GRAY
					+" to view a certain page.");
			send(sender, ChatColor.YELLOW+" /mail +"+ChatColor.GRAY
					+" and "+ChatColor.YELLOW+" /mail -"+ChatColor.GRAY
					+" to browse messages.");
			send(sender, ChatColor.YELLOW+" /mail <number> "+ChatColor.GRAY
					+" to read a certain message.");
			send(sender, ChatColor.YELLOW+" /mail delete <number> ..."+ChatColor.GRAY
					+" to delete certain messages.");
			send(sender, ChatColor.YELLOW+" /mail delete *"+ChatColor.GRAY
					+" to delete "+ChatColor.RED+"all"+ChatColor.RED
					+" messages.");
			return true;
		} // /mail help
		// Admin.
		if (
				(args.length == 2||args.length == 1) && 
				( 	
					args[0].equalsIgnoreCase("show")
				)
		){
			// Check permission.
			if (!hasPermission(sender, "mailadmin.show")){
				// Without permission, any cached view of another player's mail is dropped as well.
				Messaging.sendErrorMessage(sender, "You don't have permission.");
				if (playerCache != null && playerCache.browserOwner != null){
					playerCache.browser = null;
					cache.remove(exactName.toLowerCase());
				}
				return true;
			}
			// Determine the name.
			String otherExactName;
			// With no name, show targets the sender, which leads to the reset branch below.
			if (args.length == 2){
				// Get the name.
				final String name = args[1].trim();
				otherExactName = getExactName(name);
			}
			else otherExactName = exactName;
			// Only the two-argument form can reach this, because the sender-derived name is never
			// null.
			if (otherExactName == null) {
				Messaging.sendErrorMessage(sender, "Not known: "+args[1].trim());
				return true;
			}
			else if (otherExactName.equalsIgnoreCase(exactName)){
				// Reset to normal.
				if (playerCache != null){
					playerCache.browser = null;
					cache.remove(exactName.toLowerCase());
				}
				Messaging.sendMessage(sender, ChatColor.YELLOW+"Mail browser reset.");
				return true;
			}
			// Fall through and show the other player's mail.
			getBrowser(exactName, otherExactName);
			Messaging.sendMessage(sender, ChatColor.YELLOW+"Show mail for: "+ChatColor.GREEN+otherExactName);
			args=new String[0];
		} // /mail show
		// /Admin.
		// Make sure the player owns her/his stuff.
		if (playerCache == null || playerCache.browserOwner == null){
			// send a message ...
			if (
					args.length > 2 && 
					args[0].equalsIgnoreCase("send")
			){
				final String exactRecipient = getExactName(args[1]);
				if (exactRecipient == null){
					send(sender, ChatColor.RED+"The recipient is not known: "+args[1]);
					return true;
				}
				// The message is every argument from index 2 on, joined with single spaces.
				sendMessage(exactName, exactRecipient, getMessage(args, 2));
				send(sender, ChatColor.GRAY+" "+"Mail sent to "+exactRecipient+".");
				return true;
			} // mail send
			// reply to current mail.
			else if (args.length > 1 &&
					args[0].equalsIgnoreCase("reply")){
				// Use the currently selected mail.
				final Browser browser = getBrowser(exactName);
				// An index of -1 means no mail is currently selected.
				if (browser.entryIndex() == -1){
					send(sender, ChatColor.RED+"You don't have a message selected to reply to.");
					return true;
				}
				// The entry index maps directly into ids, since getBrowser fills both arrays in
				// the same loop.
				final MailBean mail = getMail(cache.get(exactName.toLowerCase()).ids[browser.entryIndex()]);
				if (mail == null){
					// Dropping the entry forces the browser to be rebuilt from the database on the
					// next /mail.
					cache.remove(exactName.toLowerCase());
					send(sender, ChatColor.DARK_RED+"Could not fetch mail to reply to.");
					// Returning false makes Bukkit show the command's usage text.
					return false;
				}
				sendMessage(exactName, mail.getSender(), getMessage(args, 1));
				send(sender, ChatColor.GRAY+" "+"Mail sent to "+mail.getSender()+".");
				return true;
			}
			// Send to the last recipient.
			else if (args.length > 1 &&
					args[0].equalsIgnoreCase("add")){
				// "add" depends on an earlier send having stored lastRecipient in this reader's
				// cache entry.
				if (playerCache == null) {
					send(sender, ChatColor.RED+"No recipient set to send mail to.");
					return true;
				}
				final String exactRecipient = playerCache.lastRecipient; 
				if (exactRecipient == null){
					// No recipient cached.
					send(sender, ChatColor.RED+"No recipient set to send mail to.");
					return true;
				}
				sendMessage(exactName, exactRecipient, getMessage(args, 1));
				send(sender, ChatColor.GRAY+" "+"Mail sent to "+exactRecipient+".");
				return true;
			}
			else if (args.length >= 2 && 
					(	args[0].equalsIgnoreCase("delete") ||
						args[0].equalsIgnoreCase("del")
					)
			){
				// Deletion works on the ids cached by a previous view, so the inbox must have been
				// loaded first.
				if (!cache.containsKey(exactName.toLowerCase())){
					send(sender, ChatColor.RED+"No mail available for deletion, check first with /mail .");
					return true;
				}
				// Expect ids following the commands.
				final PlayerCache pc = cache.get(exactName.toLowerCase());
				// Shortcut to delete all.
				if (args.length == 2 && args[1].equals("*")){
					// Every remaining id is flagged as deleted; a row that can no longer be
					// fetched only clears the consistency flag, and the entry is dropped so the
					// next view reloads.
					boolean consistent = true;
					for (final Integer id : pc.ids){
						if (id != null) {
							final MailBean mail = getMail(id);
							if (mail == null) consistent = false;
							else {
								mail.setDeleted(true);
								server.save(mail);
							}
						}
					}
					cache.remove(exactName.toLowerCase());
					if (!consistent){
						send(sender, ChatColor.RED+"Some inconsisteny occurred, please contact an administrator.");
					}
					send(sender, ChatColor.GRAY+"All mail deleted.");
					return true;
				} // *
				// Each argument is a 1-based index into ids. For "/mail del 2 x", ids[1] is
				// deleted, and "x" is reported as invalid because a failed parse leaves index at
				// -1.
				for (int arg = 1; arg<args.length; arg++){
					Integer index = -1;
					try{
						index = Integer.parseInt(args[arg].trim());
					} catch (NumberFormatException ex){}
					if (index < 1 || index > pc.ids.length){
						send(sender, ChatColor.RED+"Invalid mail id: "+args[arg]);
					}else{
						if (pc.ids[index-1] == null) {
							send(sender, ChatColor.DARK_RED+"Mail already deleted: "+args[arg]);
						}
						else {
							final MailBean mail = getMail(pc.ids[index-1]);
							if (mail == null){
								send(sender, ChatColor.DARK_RED+"Could not fetch mail to delete: "+args[arg]);
							} else{
								mail.setDeleted(true);
								server.save(mail);
								send(sender, ChatColor.GRAY+"Deleted mail ("+mail.getSender()+").");
								// Nulling the slot rather than removing it keeps later numbers
								// stable and stops a second delete of the same mail; the browser
								// entry is overwritten with a marker for the same reason.
								pc.ids[index-1] = null;
								if (pc.browser != null){
									final String content = ChatColor.DARK_RED.toString()+ChatColor.STRIKETHROUGH+"[DELETED]";
									pc.browser.setContent(index-1, content, content);
								}
							}
						}
					}
				} // each id.
				return true;
			} // delete.
		} // !browserOwner


		// Init cached browser.
		final Browser browser = getBrowser(exactName);
		final int bs = browser.size();
		// An empty browser ends here, so BrowserUtil never gets an empty list.
		if (bs ==  0){
			send(sender, ChatColor.DARK_GRAY+"[Mail] "+ChatColor.GRAY+"You have no mail, command reference: "+ChatColor.YELLOW+"/mail help");
			return true;
		}
		if ( args.length == 0){
			final String pl = (bs==1) ? "" : "s";
			// The summary holds two clickable parts, each running its command when clicked.
			Messaging.sendComplexMessage(sender, 
					ChatColor.DARK_GRAY+"[Mail] "+ChatColor.GRAY+"You have "+bs+" mail"+pl+" (", 
					new JMessage(ChatColor.YELLOW+"/mail inbox", "/mail inbox", "Click for mail overview."),
					ChatColor.GRAY+" | ",
					new JMessage(ChatColor.YELLOW+"/mail help", "/mail help", "Click for help on mail commands."),
					ChatColor.GRAY+").");
			// Show info on the currently selected mail.
			if (browser.entryIndex() != -1){
				final String header = browser.getHeader();
				final String message = browser.getEntry();
				send(sender, ChatColor.GRAY+"Selected mail :");
				// Entry indexes are 0-based, so one is added for display.
				send(sender, ChatColor.GRAY+"("+(browser.entryIndex()+1)+") "+header);
				send(sender, message);
			} else {
				send(sender, ChatColor.GRAY+"(No mail selected.)");
			}
			return true;
		} // no args.
		// Special treatment for shortcuts: read, inbox, in, inb
		if ( args.length == 1 && args[0].equalsIgnoreCase("read")){
			// Shortcuts are rewritten to BrowserUtil syntax: "read" becomes "0", "read 5" becomes
			// "5", "inbox" becomes "++ 0" and "inbox 3" becomes "++ 3".
			args = new String[]{"0"};
		} else if ( args.length == 2 && args[0].equalsIgnoreCase("read")){
			args = new String[]{args[1]};
		} else if (
				args.length == 1 && 
				(args[0].equalsIgnoreCase("inbox") ||
				 args[0].equals("in") ||
				 args[0].equals("inb"))){
			args = new String[]{"++","0"};
		}  else if (
				args.length == 2 && 
				(args[0].equalsIgnoreCase("inbox") ||
				args[0].equals("in") ||
				args[0].equals("inb"))){
			args = new String[]{"++", args[1]};
		}
		// Fall through and use the normal stuff.

		final BrowserUtil butil = new BrowserUtil(browser);
		// BrowserUtil only receives the sender and the rewritten arguments; command and label are
		// passed as null.
		return butil.onCommand(sender, null, null, args);
	}

	public boolean sendMessage(final String exactSender, final String exactRecipient, final String message){
		// saveMessage always returns true, so the result reflects no database failure.
		final boolean success = saveMessage( exactSender, exactRecipient, message);
		// Remove cache entry of the recipient.
		if (cache.containsKey(exactRecipient.toLowerCase())){
			cache.remove(exactRecipient.toLowerCase());
		}
		final Player player = Players.getPlayerExact(exactRecipient);
		if ( player != null ){
			final String notification = ChatColor.DARK_GRAY+"[Mail] "+ChatColor.GREEN+exactSender+ChatColor.GRAY+" has just sent you a mail. ("+
					ChatColor.YELLOW+"/mail"+ChatColor.GRAY+").";
			player.sendMessage(notification);
		}
		// Set up quick send for the sender.
		if (cache.containsKey(exactSender.toLowerCase())){
			cache.get(exactSender.toLowerCase()).lastRecipient = exactRecipient;
		}
		return success;
	}

	public MailBean getMail(final Integer id){
		if (id == null) return null;
		final Query<MailBean> query = server.find(MailBean.class);
		// Looks up the single row whose Id matches; a null id returns null without a query.
		return query.where().eq("Id", id).findUnique();
	}

	String getMessage(final String[] args, final int start) {
		final StringBuilder b = new StringBuilder(200);
		// Returns an empty string when start is at or past the end of args.
		if (args.length <= start) return "";
		b.append(args[start]);
		for (int i = start+1; i<args.length; i++){
			b.append(" "+args[i]);
		}
		return b.toString();
	}

	void send(final CommandSender sender, final String message) {
		// Non-player senders get the text with color codes stripped.
		if (sender instanceof Player) sender.sendMessage(message);
		else sender.sendMessage(ChatColor.stripColor(message));
	}

	String getExactName(final CommandSender sender) {
		// Non-player senders are prefixed with "$" to keep them apart from player names in mail
		// and cache keys.
		if (sender instanceof Player) return sender.getName();
		else return "$"+sender.getName();
	}

	/**
	 * Stale keys are collected first and removed afterwards, because removing from the map while
	 * iterating its values would throw ConcurrentModificationException.
	 */
	public void checkCache(){
		final long tsExp = System.currentTimeMillis() - 120000L;
		final List<String> rem = new LinkedList<String>();
		for (final PlayerCache pc : cache.values()){
			if (pc.ts < tsExp) rem.add(pc.exactName.toLowerCase());
		}
		for (final String n: rem) cache.remove(n);
	}

	/**
	 * Stores the server for all later queries and runs MailBean's setup SQL; the result is true
	 * only when execute returns 0.
	 */
	public boolean setupDatabase(final EbeanServer server){
		this.server = server;
		final String sql = MailBean.getSetupSql();
		final CallableSql cs = server.createCallableSql(sql);
		final int r = server.execute(cs);
		if (r == 0) return true;
		else return false;
	}

	public List<MailBean> fetchMails(final String exactName){
		final List<MailBean> out = new ArrayList<MailBean>(20);
		final Query<MailBean> query = server.find(MailBean.class);
		// saveMessage stores recipients lowercased, so the query lowercases too; the "deleted = 0"
		// filter drops deleted mail, and the list is ordered by MailBean's natural order.
		out.addAll(query.where().eq("deleted", 0).eq("recipient", exactName.toLowerCase()).findList());
		Collections.sort(out);
		return out;
	}

	public boolean saveMessage( final String exactSender, final String exactRecipient, final String message){
		final long ts = System.currentTimeMillis();
		final MailBean bean = new MailBean();

		bean.setTs(ts);
		// Names are lowercased so lookups by recipient ignore case.
		bean.setSender(exactSender.toLowerCase());
		bean.setRecipient(exactRecipient.toLowerCase());
		bean.setMessage(message);
		server.save(bean);
		return true;
	}

	public Browser getBrowser(final String exactName){
		return getBrowser(exactName, exactName);
	}

	public Browser getBrowser(final String exactNameReader, final String exactNameOwner){
		PlayerCache pc = cache.get(exactNameReader.toLowerCase());
		// An existing entry is discarded only when a third player's mail is requested. A request
		// for the reader's own mail returns whatever entry is cached, including a view of another
		// player's mail.
		if (pc != null && !exactNameOwner.equalsIgnoreCase(pc.browserOwner) && !exactNameOwner.equalsIgnoreCase(exactNameReader)){
			// Clear cache.
			pc = null;
			cache.remove(exactNameReader.toLowerCase());
		}
		if (pc == null){
			pc = new PlayerCache(exactNameReader);
			cache.put(exactNameReader.toLowerCase(), pc);
			// browserOwner is set only when a reader views someone else's mail.
			if (!exactNameReader.equalsIgnoreCase(exactNameOwner)) pc.browserOwner = exactNameOwner;
			final List<MailBean> mails = fetchMails(exactNameOwner);
			if (!mails.isEmpty()){
				// Set up the browser.
				final String[] content = new String[mails.size()];
				final String[] headers = new String[mails.size()];
				pc.ids = new Integer[mails.size()];
				final long ts = System.currentTimeMillis();
				for (int i = 0; i<content.length; i++){
					final MailBean mail = mails.get(i);
					content[i] = ChatColor.GRAY+mail.getMessage();
					// A header is the sender plus the compact age, e.g. sender, then "(… ago): ",
					// measured from a single ts taken before the loop.
					headers[i] = ChatColor.GREEN+mail.getSender()+ChatColor.DARK_GRAY+" ("+Utils.millisToCompactTime(ts-mail.getTs(), 1)+" ago): ";
					String extra = ChatColor.YELLOW+" ...";
					// Preview: with a 30-char header and maxLen 54, the first 24 message chars are
					// appended, followed by "..." if the message is longer; otherwise a yellow "
					// ..." alone is appended.
					if (headers[i].length() < maxLen && mail.getMessage().length()>0){
						final String msg = mail.getMessage();
						final String header = msg.substring(0, Math.min(maxLen-headers[i].length(), mail.getMessage().length()));
						extra = ChatColor.GRAY+header+(msg.length()==header.length()?"":ChatColor.YELLOW+"...");
					}
					headers[i]+=extra;
					pc.ids[i] = mail.getId();
				}
				// Loads all entries and headers into the browser at once, in the same order as
				// ids.
				pc.browser.setContent(content, headers);
			}
		}
		return  pc.browser;
	}

	/**
	 * Schedules a task that informs the player about the number of mails.
	 */
	public final void notifyMailState(final String exactName, final Plugin plugin, final long delayTicks){
		// The task runs synchronously on the main thread after delayTicks and reads the browser
		// through this instance.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new MailInfoTask(this, MailTaskType.INFO, exactName, null), delayTicks);
	}

}
