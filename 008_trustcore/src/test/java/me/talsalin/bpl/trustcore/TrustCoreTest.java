/*
 * Integration tests of tracking storage, entry details, PermissionsEx migration and the name rule,
 * on a stub server in a temporary folder that uses the bukkit_test database. The setup writes a
 * PermissionsEx file with valid, invalid and UUID-keyed users, starts the server and empties the
 * four tracking tables. store() creates a main entry for a name and UUID at a fixed timestamp, and
 * the tests query TempTrackingStatic and the beans.
 */
package me.talsalin.bpl.trustcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.UUID;

import me.talsalin.bpl.trustcore.tracking.PlayerContext;
import me.talsalin.bpl.trustcore.tracking.TrackingId;
import me.talsalin.bpl.trustcore.tracking.storage.TempTrackingStatic;
import me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean.TrackingString;
import me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean.TrackingTimestamp;
import me.talsalin.bpl.trustcore.utility.NameUtil;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.stub.Console;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.avaje.ebean.EbeanServer;

public class TrustCoreTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Console console;
	private EbeanServer db;
	/**
	 * Name-based UUIDs, so they are the same on every run.
	 */
	private final UUID a1 = UUID.nameUUIDFromBytes("a1".getBytes()), a2 = UUID.nameUUIDFromBytes("a2".getBytes());

	@Before
	public void start() throws IOException {
		// Five users, in this order: Alice, bob, bad-name!, a2's UUID and Carl; the migration test
		// checks the key order that results.
		Console.write(folder.getRoot(), "plugins/PermissionsEx/permissions.yml", "users:\n  Alice: {group: [member]}\n  bob: {group: [member]}\n  bad-name!: {group: [member]}\n"
				+ "  " + a2 + ": {group: [admin]}\n  Carl: {group: [member]}\n");
		console = startOnTestDatabase(folder.getRoot());
		db = console.getServer().getPluginManager().getPlugin("TrustCore").getDatabase();
		for (final String table : new String[]{"fetch_names", "main", "string", "timestamp"}) {
			db.createSqlUpdate("DELETE FROM trustcore_tracking_" + table).execute();
		}
	}

	@After
	public void stop() {
		console.stop();
	}

	/**
	 * Starts the server in the folder on the tests' own database, bukkit_test, set in its bukkit.yml as a
	 * user would, so that the tests' deletions never reach the database the README fills.
	 */
	static Console startOnTestDatabase(final File folder) throws IOException {
		// Only the url is overridden; Server.createDatabase keeps its defaults for the driver,
		// user, password and isolation.
		Console.write(folder, "bukkit.yml", "database:\n  url: jdbc:mysql://localhost:3306/bukkit_test?useSSL=false\n");
		return Console.start(folder);
	}

	private Integer store(final String name, final UUID id) {
		return TempTrackingStatic.createNewTrackingTableEntry(new PlayerContext(name, id), new Timestamp(1000L), db);
	}

	@Test
	public void trackingStore() {
		final Integer first = store("Alice", a1);
		final Integer second = store("alice", a2);
		// Names match regardless of case: "ALICE" finds the entries stored as "Alice" and "alice",
		// which answer a1 by default and a2 with the extra true.
		assertEquals(a1, TempTrackingStatic.getStoredUUID("ALICE", db));
		assertEquals(a2, TempTrackingStatic.getStoredUUID("alice", db, true));
		assertNull(TempTrackingStatic.getStoredUUID("nobody", db));
		assertEquals("Alice", TempTrackingStatic.getStoredName(a1.toString(), db));
		assertNull(TempTrackingStatic.getStoredName(UUID.randomUUID().toString(), db));
		assertEquals(first, TempTrackingStatic.latestMainTableEntry(a1.toString(), db));
		// A new entry for a1 gets a larger id than earlier ones and becomes a1's latest entry.
		final Integer third = store("alice", a1);
		assertTrue(third > second);
		assertEquals(third, TempTrackingStatic.latestMainTableEntry(a1.toString(), db));
		store("Malice", UUID.randomUUID());
		// With true, "ali" matches Alice and alice but not Malice; with false, "LIC" matches all
		// three, inside the name and regardless of case.
		assertEquals(new LinkedHashSet<String>(Arrays.asList("Alice", "alice")), TempTrackingStatic.findNamesLike("ali", true, db));
		assertEquals(new LinkedHashSet<String>(Arrays.asList("Alice", "alice", "Malice")), TempTrackingStatic.findNamesLike("LIC", false, db));
	}

	@Test
	public void entriesHoldTheirDetailsAndAdditionalContext() {
		final Integer id = TempTrackingStatic.createNewTrackingTableEntry(new PlayerContext("Dan", a1), new Timestamp(5000L),
				new String[][]{{"extra.key", "extra value"}, null}, String.class, db);
		// Six string details are stored for the entry, including the extra pair, the Minecraft
		// version and the context class.
		assertEquals(6, db.find(TrackingString.class).where().eq("id", id).findRowCount());
		// The same as the stub server's version string after "MC: ".
		assertEquals("1.7.10", value(id, TrackingId.KEY_VERSION_MINECRAFT));
		assertEquals("extra value", value(id, "extra.key"));
		assertEquals("java.lang.String", value(id, TrackingId.KEY_FETCH_CONTEXT_CLASS));
		// One timestamp detail per entry, holding the given 5000 ms.
		assertEquals(5000L, db.find(TrackingTimestamp.class).where().eq("id", id).findUnique().getValue().getTime());
		// A name without its uuid row is a bad entry.
		db.createSqlUpdate("DELETE FROM trustcore_tracking_string WHERE detail_key = 'player.uuid'").execute();
		try {
			TempTrackingStatic.getStoredUUID("dan", db);
			// assertTrue(false) throws an AssertionError, which the RuntimeException catch does
			// not swallow, so the test fails if nothing is thrown.
			assertTrue(false);
		} catch (final RuntimeException e) {
			assertEquals("Bad database entry (missing uuid) for dan.", e.getMessage());
		}
	}

	private String value(final Integer id, final String key) {
		// findUnique expects at most one row per id and key.
		return db.find(TrackingString.class).where().eq("id", id).eq("detail_key", key).findUnique().getValue();
	}

	@Test
	public void migratePexReKeysUsersWithStoredUuids() {
		store("alice", a1);
		store("bob", a2);
		// Alice is re-keyed; bob's uuid is a user already; the bad name and Carl (no uuid) are skipped.
		assertEquals(Arrays.asList("[console] Migrating PermissionsEx...", "[console] Migrating PermissionsEx done (1/5 saved)."),
				console.run("cmd console trustcore migrate pex"));
		final YamlConfiguration pex = YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "plugins/PermissionsEx/permissions.yml"));
		// Alice's old key is gone and a1's key is appended at the end.
		assertEquals("[bob, bad-name!, " + a2 + ", Carl, " + a1 + "]", pex.getConfigurationSection("users").getKeys(false).toString());
		// The name keeps the case written in the PermissionsEx file, and the groups carry over
		// unchanged.
		assertEquals("Alice", pex.getString("users." + a1 + ".options.name"));
		assertEquals("[member]", pex.getList("users." + a1 + ".group").toString());
		// The alias runs the same migration; with Alice already re-keyed it saves nothing, and
		// get(1) is the line that says it is done.
		assertEquals("[console] Migrating PermissionsEx done (0/5 saved).", console.run("cmd console trustcore migrate permissionsex").get(1));
	}

	@Test
	public void nameRule() {
		// Boundary lengths: 2 and 16 characters pass, while 1 and 17 fail.
		assertTrue(NameUtil.isValidMinecraftUserName("Al") && NameUtil.isValidMinecraftUserName("a_b_C_1234567890"));
		assertFalse(NameUtil.isValidMinecraftUserName("a") || NameUtil.isValidMinecraftUserName("a_b_C_12345678901"));
		// A hyphen, a dashed UUID string and null all fail.
		assertFalse(NameUtil.isValidMinecraftUserName("bad-name") || NameUtil.isValidMinecraftUserName(a1.toString()) || NameUtil.isValidMinecraftUserName(null));
	}
}
