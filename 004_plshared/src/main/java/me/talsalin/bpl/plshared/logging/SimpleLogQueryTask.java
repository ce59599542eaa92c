/*
 * Searches stored log messages on a Bukkit asynchronous thread and hands the outcome to the
 * manager as a Browser for the requesting name. schedule submits the task. run builds an Ebean
 * query from the timestamp bounds and from the words at startIndex onward, and fetches the matches
 * newest first. It then formats them into content and header lines and ends with
 * manager.setBrowser.
 */
package me.talsalin.bpl.plshared.logging;

import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.Expression;
import com.avaje.ebean.ExpressionFactory;
import com.avaje.ebean.ExpressionList;
import com.avaje.ebean.Query;

import java.util.LinkedList;
import java.util.List;

import me.talsalin.bpl.plshared.Utils;
import me.talsalin.bpl.plshared.chat.Browser;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Run this in a separate thread, will set the browser after completion of the query.
 *
 */
public class SimpleLogQueryTask implements Runnable {

	private final EbeanServer server;
	private final long tsMaxAge;
	private final String[] words;
	private final int startIndex;
	private final String name;
	private final SimpleLogManager manager;
	private final long tsMinAge;

	public SimpleLogQueryTask(SimpleLogManager man, EbeanServer server, String name, long tsMinAge, long tsMaxAge, String[] words, int startIndex){
		this.server = server;
		this.name = name;
		this.tsMaxAge = tsMaxAge;
		this.tsMinAge = tsMinAge;
		this.words = words;
		this.startIndex = startIndex;
		this.manager = man;
	}

	@Override
	public void run() {
		Query<SimpleLogBean> query = server.createQuery(SimpleLogBean.class);
		if (tsMinAge != 0){
			// Both bounds are absolute timestamps, since the caller subtracts ages from now. For
			// /slog 1h-2h find x, rows between now-2h and now-1h remain. Zero means no minimum
			// age, so the cap is the current time.
			query = query.where().lt("ts", tsMinAge).orderBy("ts DESC");
		}
		else query = query.where().lt("ts",System.currentTimeMillis()).orderBy("ts DESC"); // max value.
		if (tsMaxAge != 0){
			query = query.where().gt("ts", tsMaxAge).orderBy("ts DESC");
		}
		ExpressionList<SimpleLogBean> exL = query.where();
		ExpressionFactory ef = server.getExpressionFactory();
		for (int i=startIndex; i<words.length; i++){
			String word = words[i];
			// A leading ! excludes messages containing the rest of the word, while a lone ! is
			// searched as plain text.
			if (word.startsWith("!") && word.length()>1){
				exL = exL.where().not(ef.contains("msg", word.substring(1, word.length())));
				continue;
			}
			if (word.indexOf("||")!=-1){
				// Blank parts are dropped, so a||||b yields just a and b.
				String[] split = word.split("\\|\\|"); // TODO: x-check
 				List<String> parts = new LinkedList<String>();
				for (String p : split){
					String temp = p.trim();
					if (!temp.isEmpty()){
						parts.add(temp);
						System.out.println(temp);
					}
				}
				// With no parts the word is skipped, and with one part it acts as a plain
				// contains.
				if (parts.isEmpty()) continue; // all ||||.
				else if (parts.size() == 1) exL = exL.contains("msg",  parts.get(0));
				else{
					// For a||b||c this nests to or(contains a, or(contains b, contains c)).
					Expression orExpr1 = ef.contains("msg",  parts.remove(0));
					Expression orExpr2 = ef.contains("msg",  parts.remove(0));
					while (!parts.isEmpty()){
						orExpr2 = ef.or(orExpr2, ef.contains("msg", parts.remove(0)));
					}
					exL = exL.where().or(orExpr1, orExpr2);
				}
			}
			else exL = exL.contains("msg", word);
		}
		// Caps the result at 500 rows, the newest by the ts ordering.
		query = query.setMaxRows(500); // TODO: constant + set static (also SimpleLogManager's locations).
		List<SimpleLogBean> res = query.findList();
		Browser browser = new Browser();
		if (!res.isEmpty()){
			// Index 0 holds the query description, so the i-th match lands at index i.
			String[] content = new String[res.size()+1]; // first is descr.
			String[] headers = new String[content.length];
			content[0] = getQueryDescr();
			headers[0] = "QUERY: "+res.size()+" MATCHES FOUND.";
			int i = 1;
			for (SimpleLogBean bean : res){
				content[i] = bean.getMsg();
				headers[i] = ChatColor.DARK_GRAY+"("+Utils.timeStr(bean.getTs())+") "+ChatColor.WHITE;
				// The header is filled with the start of the message up to 54 characters. A
				// 30-character prefix gets the first 24 message characters, and a prefix of 54 or
				// more gets none.
				if (headers[i].length()<54) headers[i]+=content[i].substring(0, Math.min(54-headers[i].length(), content[i].length()));
				i++;
			}
			browser.setContent(content, headers);
		}
		else{
			browser.setContent(new String[]{getQueryDescr()}, new String[]{"QUERY: NO MATCHES FOUND."});
		}
		// set the browser
		manager.setBrowser(name, browser);
	}

	String getQueryDescr() {
		String res = "QUERY"; // TODO: maybe append actual parameters ?
		// Adds the age of the older time bound, measured from now.
		if (tsMaxAge != 0) res+= "("+Utils.millisToShortDHMS(System.currentTimeMillis()-tsMaxAge)+") ";	
		res += ":";
		for (int i=startIndex; i<words.length; i++){
			String word = words[i];
			res += " "+word;
		}
		return res;
	}

	public boolean schedule(Plugin plugin) {
		BukkitTask task = Bukkit.getServer().getScheduler().runTaskAsynchronously(plugin, this);
		// A null task or a task id of -1 counts as not scheduled.
		if (task == null || task.getTaskId()==-1) return false;
		else return true;
	}

}
