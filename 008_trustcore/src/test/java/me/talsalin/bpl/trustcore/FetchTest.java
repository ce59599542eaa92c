/*
 * Integration tests of legacy name fetching and UUID fetching, run on a stub server in a temporary
 * folder, a local profile service read from profiles.txt, and the bukkit_test database. Before
 * each test the setup writes player files and plug-in data that hold names, empties the four
 * tracking tables and another plug-in's balance table, and points TrustCore's lookup.profiles-url
 * at the profile service's port. Each test drives the server through console commands and ticks,
 * then reads the results back from the database.
 */
package me.talsalin.bpl.trustcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import me.talsalin.bpl.stubs.mojang.ProfileService;
import me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.FetchNameFeature;
import me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.FetchNamesTask;
import me.talsalin.bpl.trustcore.bukkit.tracking.SimpleFetchUUIDsTask;
import me.talsalin.bpl.trustcore.tracking.storage.TempTrackingStatic;
import me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean.TrackingFetchNames;

import org.bukkit.Bukkit;
import org.bukkit.stub.Console;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.avaje.ebean.EbeanServer;
import com.sun.net.httpserver.HttpServer;

public class FetchTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Console console;
	private EbeanServer db;
	private HttpServer profiles;

	@Before
	public void start() throws IOException {
		// Two player files whose names differ only in case, and one invalid name: the expected
		// result keeps a single lowercase alice and drops bad-name.
		Console.write(folder.getRoot(), "world/players/Alice.dat", "");
		Console.write(folder.getRoot(), "world/players/ALICE.dat", "");
		Console.write(folder.getRoot(), "world/players/bad-name.dat", "");
		// The region's owner and member add dave and erin.
		Console.write(folder.getRoot(), "plugins/WorldGuard/worlds/world/regions.yml", "regions:\n  r1: {min: [0, 0, 0], max: [5, 5, 5], owners: [dave], members: [erin]}\n");
		Console.write(folder.getRoot(), "plugins/CustomPlg/players/frank.yml", "");
		// Of the PermissionsEx users, gina passes the name rule; x is one character, below the
		// minimum of two.
		Console.write(folder.getRoot(), "plugins/PermissionsEx/permissions.yml", "users:\n  gina: {group: [member]}\n  x: {}\n");
		// One name and UUID per line: alice's UUID is 32 hex digits without dashes, dave's has
		// dashes, so the fetch test covers both forms.
		Console.write(folder.getRoot(), "profiles.txt", "alice 0cc175b9c0f136a8b1c399e269772661\ndave 11111111-2222-3333-4444-555555555555\n");
		// The port the service actually bound is read back from getAddress() when the profiles URL
		// is set below.
		profiles = ProfileService.start(0, new File(folder.getRoot(), "profiles.txt"));
		console = TrustCoreTest.startOnTestDatabase(folder.getRoot());
		db = console.getServer().getPluginManager().getPlugin("TrustCore").getDatabase();
		// Every test starts from empty tracking tables, since the assertions compare exact row
		// lists and counts.
		for (final String table : new String[]{"fetch_names", "main", "string", "timestamp"}) {
			db.createSqlUpdate("DELETE FROM trustcore_tracking_" + table).execute();
		}
		// Cleared first so that the balance table holds exactly one row, which contributes henry.
		final org.bukkit.plugin.Plugin plshared = console.getServer().getPluginManager().getPlugin("PlsharedExample");
		plshared.getDatabase().createSqlUpdate("DELETE FROM pluginlib_simple_balance").execute();
		plshared.getDatabase().createSqlUpdate("INSERT INTO pluginlib_simple_balance (playername, currency, balance) VALUES ('henry', 'dollar', 1)").execute();
		((org.bukkit.plugin.java.JavaPlugin) console.getServer().getPluginManager().getPlugin("TrustCore")).getConfig()
				.set("lookup.profiles-url", "http://localhost:" + profiles.getAddress().getPort() + "/profiles/minecraft");
	}

	@After
	public void stop() {
		// Stopping the server before the profile service.
		console.stop();
		profiles.stop(0);
	}

	/**
	 * Sorted so that assertions do not depend on the order the database returns rows in.
	 */
	private List<String> fetchNames() {
		final List<String> names = new ArrayList<String>();
		for (final TrackingFetchNames bean : db.find(TrackingFetchNames.class).findList()) names.add(bean.getName());
		Collections.sort(names);
		return names;
	}

	@Test
	public void fetchNamesDigestsValidDistinctNamesOfEachFeature() {
		assertEquals("[console] [TrustCore] Legacy name fetching started.", console.run("cmd console trustcore fetchnames").get(0));
		// 300 ticks give the background task time to finish before its status lines are checked.
		final List<String> out = console.run("tick 300");
		assertTrue(out.contains("[console] [TrustCore] Legacy name fetching: [DigestNames] Saving 6 names to database (2 invalid/redundant)."));
		assertTrue(out.contains("[console] [TrustCore] Legacy name fetching: [DigestNames] Saved 6 new entries to database. Reset 0 entries. UUIDs can now be fetched..."));
		// Stored names are lowercase and distinct.
		assertEquals(Arrays.asList("alice", "dave", "erin", "frank", "gina", "henry"), fetchNames());
		console.run("cmd console trustcore fetchnames");
		// A second run finds the same six names already stored, so it saves none and resets all
		// six, leaving the row count at 6.
		assertTrue(console.run("tick 300").contains("[console] [TrustCore] Legacy name fetching: [DigestNames] Saved 0 new entries to database. Reset 6 entries. UUIDs can now be fetched..."));
		assertEquals(6, fetchNames().size());
	}

	@Test
	public void featuresRunOnTheirThreadAndAreDroppedAfterThrowing() {
		// Synchronized because iterateWork is called on the main thread and on another thread.
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		final Collection<FetchNameFeature> features = new ArrayList<FetchNameFeature>();
		for (final boolean primary : new boolean[]{true, false}) {
			features.add(new FetchNameFeature() {
				public String getSimpleName() { return "f" + primary; }
				public boolean mustRunInPrimaryThread() { return primary; }
				// Both features stop once more than four calls have been made between them, which
				// bounds the run.
				public boolean isFinished() { return calls.size() > 4; }
				public long suggestDelay() { return 50L; }
				public Collection<String> iterateWork() {
					calls.add(primary + "=" + Bukkit.isPrimaryThread());
					if (!primary) throw new IllegalStateException();
					return Arrays.asList("Zoe");
				}
			});
		}
		final FetchNamesTask task = new FetchNamesTask(features);
		// The console sender is added as a status listener, so the task's messages appear in the
		// console output checked below.
		task.addStatusListener(console.getServer().getConsoleSender());
		task.start();
		final List<String> out = console.run("tick 100");
		assertTrue(out.contains("[console] [TrustCore] Legacy name fetching: [ffalse] Encountered an exception (IllegalStateException), see server logs."));
		// The throwing feature is called exactly once, so after its exception it is not called
		// again.
		assertEquals(1, Collections.frequency(calls, "false=false"));
		// The primary-thread feature only ever ran on the main thread.
		assertTrue(calls.contains("true=true") && !calls.contains("true=false"));
		assertTrue(task.isFinished());
		// "Zoe", returned on every call, ends up as the single row "zoe".
		assertEquals(Arrays.asList("zoe"), fetchNames());
	}

	@Test
	public void fetchUuidsWritesEntriesForKnownNamesOnce() {
		// All three names carry an old last_fetch; nobody has no line in profiles.txt.
		db.createSqlUpdate("INSERT INTO trustcore_tracking_fetch_names (name, last_fetch) VALUES ('alice', '2020-01-01 00:00:00'),"
				+ " ('dave', '2020-01-01 00:00:00'), ('nobody', '2020-01-01 00:00:00')").execute();
		// The first command prints nothing; the second is refused while the task is still pending.
		assertTrue(console.run("cmd console trustcore fetchuuids").isEmpty());
		assertEquals(Arrays.asList("[console] [TrustCore] A UUID fetching task is running already."), console.run("cmd console trustcore fetchuuids"));
		// One tick runs the task: alice and dave get UUIDs, nobody does not, giving 2 received for
		// 3 candidates.
		assertEquals(Arrays.asList("[console] [TrustCore] UUID fetching task 1: Run ...",
				"[console] [TrustCore] UUID fetching task 1: Task ended: 2 received for 3 candidates."), console.run("tick"));
		assertEquals(UUID.fromString("0cc175b9-c0f1-36a8-b1c3-99e269772661"), TempTrackingStatic.getStoredUUID("alice", db));
		assertEquals(UUID.fromString("11111111-2222-3333-4444-555555555555"), TempTrackingStatic.getStoredUUID("dave", db));
		assertEquals(null, TempTrackingStatic.getStoredUUID("nobody", db));
		// The task is free to start again.
		assertTrue(SimpleFetchUUIDsTask.startNewTask(console.getServer().getConsoleSender()));
	}
}
