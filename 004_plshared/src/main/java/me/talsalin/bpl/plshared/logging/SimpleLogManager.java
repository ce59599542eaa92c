package me.talsalin.bpl.plshared.logging;

import com.avaje.ebean.EbeanServer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.talsalin.bpl.plshared.Players;
import me.talsalin.bpl.plshared.Utils;
import me.talsalin.bpl.plshared.chat.Browser;
import me.talsalin.bpl.plshared.chat.BrowserUtil;
import me.talsalin.bpl.plshared.messaging.SendMessage;
import me.talsalin.bpl.plshared.persistency.EbeanServerProvider;
import me.talsalin.bpl.plshared.sync.AsyncTaskManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Depends on pluginlib classes. Does not close the DB.
 *
 */
public abstract class SimpleLogManager implements CommandExecutor {
	
	/**
	 * tsAccess is refreshed by getBrowser and compared against durExpireBrowserData to drop idle
	 * browsers.
	 */
	public class BrowserData{
		public Browser browser;
		public long tsAccess;
		
		public BrowserData(Browser browser){
			this.browser = browser;
			this.tsAccess = System.currentTimeMillis();
		}
	}

	/**
	 * Override to e.g. check for parent permissions.
	 * @param sender
	 * @param perm
	 * @return
	 */
	public boolean hasPermission(CommandSender sender, String perm){
		return sender.hasPermission(perm);
	}

	/** Permission root. */
	public String rootPerm = "slog";
	
	/** Delay for expiring browsers. */
	public long durExpireBrowserData = 600000L;

	private final Plugin plugin;

	EbeanServerProvider dbProvider;

	/** Browsers by reference name ("$" + name for non players). */
	private final Map<String, BrowserData> browsers = new HashMap<String, BrowserData>();

	/**
	 * Accessed here under the browsers monitor, in clearAllCache and log(String, boolean).
	 */
	private final MessageCache msgCache = new MessageCache();

	/**
	 * -1 means no expiration check is scheduled.
	 */
	private int checkTaskId = -1;

	/**
	 * 
	 * @param plugin Plugin to use with tasks.
	 * @param dbProvider If not null, the database is obtained and the table is set up.
	 */
	public SimpleLogManager(Plugin plugin, EbeanServerProvider dbProvider) {
		this.plugin = plugin;
		this.dbProvider = dbProvider;
		if (dbProvider!=null){
			EbeanServer server = dbProvider.getDatabase();
			server.execute(server.createCallableSql(new SimpleLogBean().getSetupSql()));
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command dummyCommand, String dummyLabel, String[] args) {
		// Keys the sender's browser. Non-players get a "$" prefix and never get a "results ready"
		// notice.
		String refName = getRefName(sender);
		int len = args.length;
		// Branch order matters: "find"/"log" as the first word win over the time-spec form, and
		// anything unmatched goes to browser navigation.
		if (len == 0 || ( len == 1 && args[0].equalsIgnoreCase("help")) ){
			sender.sendMessage("/slog find ... | /slog <time-max> find ... | /slog <time-min>-<time-max> find ... " +
					"|find: not = !<word> , or = <word1>||<word2>... | /slog log ... | BROWSING: /slog + | /slog - | /slog ++ | /slog -- ");
			return true;
		}
		else if (args[0].equalsIgnoreCase("find") || args[0].equals("f")){
			// Bukkit treats a false return as a usage failure.
			if (!hasPermission(sender, rootPerm+".find.all")){
				sender.sendMessage("You don't have permission.");
				return false;
			}
			else if (new SimpleLogQueryTask(this, dbProvider.getDatabase(), refName, 0, 0, args, 1).schedule(plugin)) sender.sendMessage("Query scheduled.");
			else sender.sendMessage("Failed to schedule query.");
			return true;
		}
		else if (len  > 1 && (args[0].equalsIgnoreCase("log") || args[0].equals("l"))){
			if (!hasPermission(sender, rootPerm+".log")){
				sender.sendMessage("You don't have permission.");
				return false;
			}
			else {
				StringBuilder builder = new StringBuilder(300);
				// For example, "/slog log a b" from player Steve stores "[Steve] a b".
				builder.append("["+refName+"]");
				for (int i=1; i<args.length; i++ ){
					builder.append(" "+args[i]);
				}
				// Written directly, bypassing msgCache.
				log(builder.toString());
				sender.sendMessage("[SimpleLog] ok.");
				return true;
			}
		}
		// first word holds the time-spec
		else if (len >= 2 && (args[1].equalsIgnoreCase("find") || args[1].equals("f") )){
			if (!hasPermission(sender, rootPerm+".find")){
				// TODO: maybe even show find command here?
				sender.sendMessage("You don't have permission.");
				return false;
			}
			else{
				String partMin = null;
				String partMax = null;
				// Ages are turned into absolute timestamps. For example, "1h-1d" gives tsMin =
				// now-1h and tsMax = now-1d, matching entries between one hour and one day old.
				// Either side may be empty, as in "-1d" or "1h-".
				if (args[0].indexOf("-")!=-1){ // Min-Max.
					String[] split = args[0].split("-",2);
					if (split[0].trim().isEmpty()) partMin = null;
					else partMin = split[0].trim();
					if (split[1].trim().isEmpty()) partMax = null;
					else partMax = split[1].trim();
				}
				else{ // Just Max.
					partMax = args[0];
				}
				long tsMin = 0;
				long tsMax = 0;
				if (partMin == null) tsMin = 0;
				else try{
					// The clamp yields 0, which SimpleLogQueryTask reads as "no bound".
					tsMin = Math.max(0, System.currentTimeMillis() - Utils.parseSimpleTime(partMin));
				}
				catch(NumberFormatException e){
					sender.sendMessage("Bad time definition: "+args[0]+" (Needs to end with m|h|d for minutes, hours, days, separate min-max by '-'...)");
					return false;
				}
				if (partMax == null){
					tsMax = 0;
				}
				else{
					try{
					tsMax = Math.max(0, System.currentTimeMillis() - Utils.parseSimpleTime(partMax));
					}
					catch(NumberFormatException e){
						sender.sendMessage("Bad time definition: "+args[0]+" (Needs to end with m|h|d for minutes, hours, days, separate min-max by '-'...)");
						return false;
					}
				}
				if (new SimpleLogQueryTask(this, dbProvider.getDatabase(), refName, tsMin, tsMax, args, 2).schedule(plugin)) sender.sendMessage("Query scheduled.");
				else sender.sendMessage("Failed to schedule query.");
				return true;
			}
		}
		else if (len==1 && args[0].equalsIgnoreCase("clear") ){
			if (!hasPermission(sender, rootPerm+".clear.own")){
				sender.sendMessage("You don't have permission.");
				return false;
			}
			// Passing null removes the entry.
			setBrowser(refName, null);
			sender.sendMessage("[SimpleLog] Erased your browser cache (if present).");
			return true;
		}
		else if (len==2 && args[0].equalsIgnoreCase("clear") && args[1].equalsIgnoreCase("all")){
			if (!hasPermission(sender, rootPerm+".clear.all")){
				sender.sendMessage("You don't have permission.");
				return false;
			}
			clearAllCache();
			sender.sendMessage("[SimpleLog] Erased  all cache (browsers, msgCache, if present).");
			return true;
		}
		else if (len==2 && args[0].equalsIgnoreCase("clear") && args[1].equalsIgnoreCase("browsers")){
			if (!hasPermission(sender, rootPerm+".clear.all.browsers")){
				sender.sendMessage("You don't have permission.");
				return false;
			}
			clearAllBrowserCache();
			sender.sendMessage("[SimpleLog] Erased  all browsers cache (if present).");
			return true;
		}
		else{
			if (!hasPermission(sender, rootPerm+".find")){
				sender.sendMessage("You don't have permission.");
				return false;
			}
			// Other arguments, such as + - ++ --, go to BrowserUtil on the sender's browser.
			// getBrowser also refreshes its access time.
			Browser browser = getBrowser(refName);
			if (browser == null){
				sender.sendMessage("[SimpleLog] No content set (yet).");
				return true;
			}
			else{
				BrowserUtil brutil = new BrowserUtil(browser);
				return brutil.onCommand(sender, null, null, args);
			}
		}
	}	

	/**
	 * Remove all locally cached messages and browsers.
	 */
	public void clearAllCache() {
		// Browsers are cleared first. msgCache is cleared under the same monitor that log(String,
		// boolean) uses.
		clearAllBrowserCache();
		synchronized (browsers) {
			msgCache.clear();
		}
	}

	/**
	 * Remove all locally cached Browsers.
	 */
	public void clearAllBrowserCache() {
		synchronized (browsers) {
			browsers.clear();
		}
	}

	/**
	 * Set the browser assigned to refName.
	 * @param refName
	 * @param browser
	 */
	public void setBrowser(String refName, Browser browser) {
		synchronized(browsers){
			if (browser == null){
				// Holders of the removed BrowserData no longer reach the browser.
				BrowserData data = browsers.remove(refName);
				if (data != null) data.browser = null;
			}
			else{
				browsers.put(refName, new BrowserData(browser));
				if (!refName.startsWith("$")){
					// notify user
					Player player = Players.getPlayerExact(refName);
					if (player!=null){
						// Entry 0 is the query description, so size()-1 counts matches. With no
						// matches, size is 1 and this shows 0.
						new SendMessage(player, ChatColor.YELLOW+"[SimpleLog] Query results are ready ("+(browser.size()-1)+")!").schedule(plugin, 1L);
					}
				}
			}
		}
		// Runs after leaving the monitor and takes it again itself.
		checkBrowserDataExpiration(false); 
	}

	/**
	 * isTask is true only when called from the scheduled check. That call only reschedules, while
	 * other callers cancel any pending check first, so at most one check task is pending.
	 */
	public final void checkBrowserDataExpiration(boolean isTask) {
		synchronized(browsers){
			final long ts = System.currentTimeMillis();
			List<String> rem = new LinkedList<String>();
			for (String refName : browsers.keySet()){
				BrowserData data = browsers.get(refName);
				if (ts - data.tsAccess > durExpireBrowserData){
					// TODO: more expensive stuff needed?
					data.browser = null;
					rem.add(refName);
				}
			}
			for (String refName : rem){
				browsers.remove(refName);
			}
			// reschedule if necessary
			boolean schedule;
			if (isTask){
				if (browsers.isEmpty()){
					schedule = false;
					// Reset while still holding the monitor, so a later non-task call does not
					// cancel an id that has already run.
					checkTaskId = -1; // set -1 while still synced.
				}
				else schedule = true;
			}
			else{
				schedule = !browsers.isEmpty();
				if (checkTaskId !=-1){
					// cancel existing
					Bukkit.getScheduler().cancelTask(checkTaskId);
					checkTaskId = -1;
				}
			}
			if (schedule){
				// Bukkit counts this delay in server ticks of 50 ms. With the defaults it is
				// (600000 + 300000) / 50 = 18000, 15 minutes.
				checkTaskId = Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
					@Override
					public void run() {
						checkBrowserDataExpiration(true);
					}
				}, (durExpireBrowserData + 300000L) / 50L);
			}
		}
	}

	/**
	 * 
	 * @param refName
	 * @return A browser bound to the refName. : There may be only one with the same refName.
	 */
	public Browser getBrowser(String refName) {
		final long ts = System.currentTimeMillis();
		BrowserData bd;
		synchronized (browsers){
			bd = browsers.get(refName);
			// Refreshed before the expiration check, so this call never expires the browser it
			// returns.
			if (bd != null) bd.tsAccess = ts;
		}
		checkBrowserDataExpiration(false);
		// null for an unknown refName.
		if (bd == null) return null;
		else return bd.browser;
	}

	/**
	 * Save the message, no cache (no double checking).
	 * @param msg
	 */
	public void log(String msg) {
		SimpleLogBean bean = new SimpleLogBean();
		bean.setTs(System.currentTimeMillis());
		bean.setMsg(msg);
		// Always saved, with no duplicate check.
		EbeanServer server = dbProvider.getDatabase();
		server.save(bean);
	}

	/**
	 * Save the message unless it is present in the cache.
	 * @param msg
	 * @param useCache Not used, the cache is always checked.
	 * @return Whether the data was saved.
	 */
	public boolean log(String msg, boolean useCache) {
		boolean add = true;
		synchronized(browsers){
			// msgCache.add returns true for a known message, which is then skipped and moved to
			// the newest position. A message too large for the cache is never remembered, so it is
			// always saved.
			add = !msgCache.add(msg);
		}
		if (add){
			log(msg);
			return true;
		}
		else return false;
	}

	/**
	 * The resulting reference to be used for user/browsers.
	 * @param sender
	 * @return senderName or "$"+senderName
	 */
	public String getRefName(CommandSender sender){
		if (sender instanceof Player) return sender.getName();
		else return "$"+ sender.getName();
	}

	/**
	 * Try to log through AsyncTaskManager, log in the calling thread on fail.
	 * @param message
	 * @param useCache
	 * @param asyncMan
	 */
	public void logAsync(final String message, final boolean useCache, AsyncTaskManager asyncMan) {
		// If addTask returns false, the message is logged in the calling thread.
		if (!asyncMan.addTask(new Runnable(){
			@Override
			public void run() {
				log(message, useCache);
			}
		})) log(message, useCache);	
	}

	/**
	 * Set cache maximum size.
	 * @param maxSize
	 */
	public void setCacheSize(int maxSize) {
		// Measured in cost units (costEntry plus length per message), not in entries.
		msgCache.setMaxSize(maxSize);
	}
	



}
