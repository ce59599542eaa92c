/*
 * Tests the simple log through /slog, run by alice and carl as ops, and tests SimpleLogManager and
 * MessageCache directly, after emptying the log table. A find query is scheduled and its results
 * arrive after a tick or two. They are then browsed entry by entry with + or page by page with ++.
 * logAged stores rows with back-dated timestamps so that time windows can be tested without
 * waiting.
 */
package me.talsalin.bpl.plshared.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import me.talsalin.bpl.plshared.logging.MessageCache;
import me.talsalin.bpl.plshared.logging.SimpleLogBean;
import me.talsalin.bpl.plshared.logging.SimpleLogManager;
import me.talsalin.bpl.plshared.sync.AsyncTaskManager;

import org.bukkit.stub.Console;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.avaje.ebean.EbeanServer;

public class SimpleLogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Console console;
	private EbeanServer db;
	private PlsharedExample plugin;

	@Before
	public void start() throws IOException {
		console = EconomyTest.startOnTestDatabase(folder.getRoot());
		plugin = (PlsharedExample) console.getServer().getPluginManager().getPlugin("PlsharedExample");
		db = plugin.getDatabase();
		// Cleared so only this test's rows can match the queries.
		db.createSqlUpdate("DELETE FROM pluginlib_simple_log").execute();
		console.run("join alice", "join carl", "op alice", "op carl");
	}

	@After
	public void stop() {
		console.stop();
	}

	private void logAged(final String msg, final long ageMillis) {
		final SimpleLogBean bean = new SimpleLogBean();
		// Subtracting ageMillis from the current time in milliseconds dates the row that far in
		// the past.
		bean.setTs(System.currentTimeMillis() - ageMillis);
		bean.setMsg(msg);
		db.save(bean);
	}

	/** The messages the query found, from its page of headers. */
	private List<String> find(final String query) {
		// Two ticks let the scheduled query finish before its page is read.
		console.run("cmd alice slog " + query, "tick 2");
		final List<String> page = console.run("cmd alice slog ++ 1");
		// After the page's title and the query's own header.
		return page.subList(2, page.size());
	}

	@Test
	public void logFindAndBrowse() {
		// log stores the text with the sender's name in front, as the browse output below shows.
		assertEquals(Arrays.asList("[alice] [SimpleLog] ok."), console.run("cmd alice slog log the word is here"));
		// This line and alice's contain word, while carl's "nothing" does not, giving 2 matches.
		logAged("[carl] another word with other", 1000);
		console.run("cmd carl slog log nothing");
		assertEquals(Arrays.asList("[alice] Query scheduled."), console.run("cmd alice slog find word"));
		assertEquals(Arrays.asList("[alice] \u00a7e[SimpleLog] Query results are ready (2)!"), console.run("tick 2"));
		// Entry 1 of 3 is the query summary, and the two matches follow as entries 2 and 3.
		assertEquals(Arrays.asList("[alice] \u00a77(1/3) QUERY: 2 MATCHES FOUND.", "[alice] QUERY: word"), console.run("cmd alice slog +"));
		// Each + steps to the next entry; its second line is the stored message.
		assertEquals("[alice] [alice] the word is here", console.run("cmd alice slog +").get(1));
		assertEquals(4, console.run("cmd alice slog ++").size());
		assertEquals(Arrays.asList("[alice] [SimpleLog] Erased your browser cache (if present)."), console.run("cmd alice slog clear"));
		// After clear, there is nothing to browse until a new query runs.
		assertEquals(Arrays.asList("[alice] [SimpleLog] No content set (yet)."), console.run("cmd alice slog +"));
	}

	@Test
	public void browsingStartsAtTheFirstPageAndRefusesNumbersBelowOne() {
		// Ten matches plus the summary make eleven entries, which ++ spreads over two pages.
		for (int i = 0; i < 10; i++) logAged("word " + i, 1000);
		console.run("cmd alice slog find word", "tick 2");
		assertEquals("[alice] \u00a77Page 1/2:", console.run("cmd alice slog ++").get(0));
		// A number below 1 is refused with the valid range.
		assertEquals(Arrays.asList("[alice] \u00a7cNo entry -1 (1-11)."), console.run("cmd alice slog -1"));
		// A + afterwards still shows entry 1, the summary.
		assertEquals("[alice] \u00a77(1/11) QUERY: 10 MATCHES FOUND.", console.run("cmd alice slog +").get(0));
	}

	@Test
	public void timeSpecsNotAndOr() {
		logAged("old word", 2 * 3600000L);
		logAged("new word", 60000L);
		logAged("other thing", 60000L);
		// 1h reaches only the minute-old word, while 3h also reaches the two-hour-old one.
		assertEquals(1, find("1h find word").size());
		assertEquals(2, find("3h find word").size());
		// 30m-3h takes lines between 30 minutes and 3 hours old, so only "old word" is left.
		assertTrue(find("30m-3h find word").get(0).endsWith("old word"));
		assertEquals(1, find("30m-3h find word").size());
		// ! drops lines containing old, and || matches any of its terms.
		assertEquals(1, find("find word !old").size());
		assertEquals(2, find("find old||thing").size());
		assertEquals(3, find("find old||new||thing").size());
		// An unknown unit stops the command with a hint at the format.
		assertEquals("[alice] Bad time definition: 1x (Needs to end with m|h|d for minutes, hours, days, separate min-max by '-'...)",
				console.run("cmd alice slog 1x find word").get(0));
	}

	@Test
	public void logWithCacheSkipsKnownMessagesAndLogsAsync() {
		final SimpleLogManager log = plugin.getSimpleLog();
		// With the cache flag set, a message is stored once; the repeat is skipped and returns
		// false.
		assertTrue(log.log("once", true));
		assertFalse(log.log("once", true));
		log.logAsync("async line", true, new AsyncTaskManager(plugin));
		// One tick lets the async log complete, giving two rows: "once" and "async line".
		console.run("tick");
		assertEquals(2, db.find(SimpleLogBean.class).findRowCount());
	}

	@Test
	public void messageCacheEvictsTheOldestByCost() {
		final MessageCache cache = new MessageCache(10, 100);
		final String a = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa", b = a.replace('a', 'b');
		// add returns true only when the message was already cached.
		assertFalse(cache.add(a));
		assertTrue(cache.add(a));
		// a and b cost 50 each, which does not fit beside a in 100.
		assertFalse(cache.add(b));
		// b has now taken a's place, so it is known.
		assertTrue(cache.add(b));
		// a was evicted, so it counts as new again.
		assertFalse(cache.add(a));
		// Three times a is too large to be kept, so even the repeat is reported as new.
		assertFalse(cache.add(a + a + a));
		assertFalse(cache.add(a + a + a));
	}
}
