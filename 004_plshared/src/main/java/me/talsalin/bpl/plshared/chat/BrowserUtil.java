/*
 * Turns browsing arguments into a new selected entry or page on the shared Browser, wrapping past
 * either end, then prints it. The Browser keeps the selection between calls, so each command moves
 * on from where the last one left off.
 */
package me.talsalin.bpl.plshared.chat;

import me.talsalin.bpl.plshared.Messaging;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Browsing commands on one browser: "+" and "-" show the next or previous entry, "++" and "--" the
 * next or previous page of headers, "++ N" page N, "N" entry N (counted from 1; 0 stays on the current
 * page or entry, the first if none).
 */
public class BrowserUtil implements CommandExecutor {

	private final Browser browser;

	public BrowserUtil(final Browser browser) {
		this.browser = browser;
	}

	@Override
	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
		final int size = browser.size();
		// Answered first, since each branch below indexes into the entry and header arrays.
		if (size == 0) {
			sender.sendMessage(ChatColor.GRAY + "(Nothing to browse.)");
			return true;
		}
		if (args.length == 1 && (args[0].equals("+") || args[0].equals("-"))) {
			final int index = browser.entryIndex() + (args[0].equals("+") ? 1 : -1);
			// Wraps around: with 5 entries, "-" from index 0 gives -1 and so the last, index 4;
			// "+" with nothing selected (-1) gives 0.
			return showEntry(sender, index < 0 ? size - 1 : index >= size ? 0 : index);
		}
		if ((args.length == 1 || args.length == 2) && (args[0].equals("++") || args[0].equals("--"))) {
			int page = browser.pageIndex() + (args[0].equals("++") ? 1 : -1);
			if (args.length == 2) {
				final Integer n = parse(args[1]);
				if (n == null) return false;
				// A given page number overrides the step for "++" and "--" alike: "++ 3" gives
				// index 2, and "++ 0" the current page or the first if none is shown yet.
				page = n == 0 ? Math.max(0, browser.pageIndex()) : n - 1;
			}
			final int pages = browser.pageCount();
			// Out-of-range pages wrap as well, so "++ 99" on 3 pages shows the first.
			return showPage(sender, page < 0 ? pages - 1 : page >= pages ? 0 : page);
		}
		if (args.length == 1) {
			final Integer n = parse(args[0]);
			if (n == null) return false;
			if (n == 0) return showEntry(sender, Math.max(0, browser.entryIndex()));
			if (n < 1 || n > size) {
				sender.sendMessage(ChatColor.RED + "No entry " + n + " (1-" + size + ").");
				return true;
			}
			return showEntry(sender, n - 1);
		}
		return false;
	}

	/**
	 * Null marks a non-number, so callers can return false instead of throwing.
	 */
	private static Integer parse(final String arg) {
		try {
			return Integer.parseInt(arg.trim());
		} catch (final NumberFormatException e) {
			return null;
		}
	}

	private boolean showEntry(final CommandSender sender, final int index) {
		// Selecting the entry also moves the page to the one that holds it, so "++" continues from
		// there.
		browser.setEntryIndex(index);
		Messaging.sendMessage(sender, ChatColor.GRAY + "(" + (index + 1) + "/" + browser.size() + ") " + browser.getHeader());
		Messaging.sendMessage(sender, browser.getEntry());
		return true;
	}

	private boolean showPage(final CommandSender sender, final int page) {
		browser.setPageIndex(page);
		Messaging.sendMessage(sender, ChatColor.GRAY + "Page " + (page + 1) + "/" + browser.pageCount() + ":");
		// The last page may be short: 10 entries put indices 8 and 9 on page 2.
		for (int i = page * Browser.PAGE_SIZE; i < Math.min(browser.size(), (page + 1) * Browser.PAGE_SIZE); i++) {
			final String line = ChatColor.GRAY + "(" + (i + 1) + ") " + browser.getHeader(i);
			if (browser.commandPrefix == null) Messaging.sendMessage(sender, line);
			else Messaging.sendMessage(sender, line, browser.commandPrefix + (i + 1));
		}
		return true;
	}

}
