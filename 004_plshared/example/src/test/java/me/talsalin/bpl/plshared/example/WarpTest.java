/*
 * Exercises /warp of the example plug-in through the Console, after creating a nether world with
 * alice at 10,64,10 and bob at 20,64,20. A warp is private unless set public, and it can be used
 * by its owner, by players it is shared with until the share expires, or by anyone if public. Warp
 * names are compared ignoring case. Because each command saves the config, warps come back after a
 * restart in the same folder, a dotted name included.
 */
package me.talsalin.bpl.plshared.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import me.talsalin.bpl.plshared.warp.WarpLocation;

import org.bukkit.World;
import org.bukkit.stub.Console;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WarpTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Console console;

	@Before
	public void start() throws IOException {
		console = EconomyTest.startOnTestDatabase(folder.getRoot());
		console.run("world nether", "join alice world 10 64 10", "join bob world 20 64 20");
	}

	@After
	public void stop() {
		console.stop();
	}

	private String warp(final String player, final String args) {
		// Returns the first output line of /warp run as the player.
		return console.run("cmd " + player + " warp " + args).get(0);
	}

	@Test
	public void setListShareUseRenameDeleteAndKeep() {
		assertEquals("[alice] \u00a7eSet private warp 'home'.", warp("alice", "set home"));
		assertEquals("[alice] \u00a7eSet public warp 'shop'.", warp("alice", "set shop public"));
		assertEquals("[alice] \u00a77Warps for alice (2): \u00a7bhome\u00a77, \u00a7bshop", warp("alice", "list"));
		// bob sees only alice's public shop, not her private home.
		assertEquals("[bob] \u00a77Warps for bob (1): \u00a7bshop", warp("bob", "list"));
		assertEquals("[bob] \u00a74No such warp: home", warp("bob", "home"));
		assertEquals("[alice] \u00a7eShared warp 'home' with bob.", warp("alice", "share home bob"));
		assertEquals("[bob] \u00a7eWarped to home.", warp("bob", "home"));
		// The warp moves bob to where alice stood when she set home.
		assertTrue(console.run("show bob").get(0).contains("x=10.0 y=64.0 z=10.0"));
		assertEquals("[alice] \u00a7eRenamed warp 'home' to 'house'.", warp("alice", "rename home house"));
		assertEquals("[alice] \u00a7eDeleted warp 'shop'.", warp("alice", "delete shop"));
		// A dotted name checks that the config keeps it whole across the restart.
		warp("alice", "set my.cave");
		console.stop();
		// Starting again on the same folder reloads the config the commands saved.
		console = Console.start(folder.getRoot());
		console.run("join alice", "join bob");
		// home became house and shop was deleted, and bob's share survives both the rename and the
		// restart.
		assertEquals("[alice] \u00a77Warps for alice (2): \u00a7bhouse\u00a77, \u00a7bmy.cave", warp("alice", "list"));
		assertEquals("[alice] \u00a7eWarped to my.cave.", warp("alice", "my.cave"));
		assertEquals("[bob] \u00a7eWarped to house.", warp("bob", "house"));
	}

	@Test
	public void refusalsAsWarpUtilWordsThem() {
		warp("alice", "set home");
		// The reset line in the bare /warp help depends on the reset permissions: bob has it by
		// default, and carl loses it once both are revoked.
		assertTrue(console.run("cmd bob warp").contains("[bob] \u00a77Reset to new location: \u00a7e/warp reset \u00a7b<warp>"));
		console.run("join carl", "perm carl pluginlib.warp.reset.public false", "perm carl pluginlib.warp.reset.private false");
		assertFalse(console.run("cmd carl warp").contains("[carl] \u00a77Reset to new location: \u00a7e/warp reset \u00a7b<warp>"));
		// A command word such as list cannot name a warp, public or private.
		assertEquals("[alice] \u00a74The name 'list' is reserved.", warp("alice", "set list"));
		assertEquals("[alice] \u00a74The name 'list' is reserved.", warp("alice", "set list public"));
		// The lookup ignores case, so HOME collides with home.
		assertEquals("[alice] \u00a74The warp 'HOME' already exists, \u00a7euse warp reset or warp delete.", warp("alice", "set HOME"));
		assertEquals("[bob] \u00a74You do not own the warp 'home'.", warp("bob", "delete home"));
		assertEquals("[bob] \u00a74You do not own the warp 'home'.", warp("bob", "rename home mine"));
		// remove acts on other players' warps and needs a permission bob lacks until op.
		assertEquals("[bob] \u00a74You don't have permission.", warp("bob", "remove home"));
		assertEquals("[bob] \u00a74That warp does not even exist.", warp("bob", "delete nothing"));
		// Granted warps need the extra permission, even for their owner.
		console.run("op bob", "cmd bob warp grant home");
		assertEquals("[alice] \u00a74You are not allowed to delete a granted  private warp ('home')", warp("alice", "delete home"));
		assertEquals("[alice] \u00a74You are not allowed to rename a granted  private warp ('home')", warp("alice", "rename home house"));
		// The private reset permission alone does not cover a granted warp; the granted reset
		// permission has to be added too.
		console.run("perm alice pluginlib.warp.reset.private");
		assertEquals("[alice] \u00a74You are not allowed to reset a granted private warp ('home')", warp("alice", "reset home"));
		// Moving alice to 11,64,11 gives the reset a new place, which inspect then reports.
		console.run("perm alice pluginlib.warp.granted.reset.private", "move alice 11 64 11");
		assertEquals("[alice] \u00a7eReset warp 'home' to here.", warp("alice", "reset home"));
		assertTrue(warp("bob", "inspect home").endsWith("(private, granted) of alice at world 11,64,11."));
		assertEquals("[bob] \u00a77Warps for alice (1): \u00a7bhome", warp("bob", "show alice"));
		// reown hands all of alice's warps to carl, and remove then deletes home by name whoever
		// owns it.
		assertEquals("[bob] \u00a7eHanded 1 warp of alice to carl.", warp("bob", "reown alice carl"));
		assertEquals("[bob] \u00a7eRemoved warp 'home' of carl.", warp("bob", "remove home"));
	}

	@Test
	public void sharesExpireAndUnshare() {
		warp("alice", "set home");
		// A duration must end in m, h or d.
		assertEquals("[alice] \u00a74Bad time format (number+m or h or d): 2x", warp("alice", "tempshare home 2x bob"));
		// One tempshare can name several players.
		assertTrue(warp("alice", "tempshare home 1h bob carl").startsWith("[alice] \u00a7eShared warp 'home' with "));
		assertEquals("[bob] \u00a7eWarped to home.", warp("bob", "home"));
		// Unsharing ends bob's access at once, before the hour is up.
		assertEquals("[alice] \u00a7eUnshared warp 'home' with bob.", warp("alice", "unshare home bob"));
		assertEquals("[bob] \u00a74No such warp: home", warp("bob", "home"));
		assertEquals("[alice] \u00a7eShared warp 'home' with bob for 1h.", warp("alice", "TempShare home 1h bob"));
		final World world = console.getServer().getWorld("world");
		// A WarpLocation built directly checks canUse without the command. The owner matches
		// ignoring case, a share time of 0 does not expire, a past time has expired, and a future
		// one still holds.
		final WarpLocation loc = new WarpLocation("w", world.getSpawnLocation(), "Alice", false);
		loc.shares.put("bob", 0L);
		loc.shares.put("carl", System.currentTimeMillis() - 1);
		loc.shares.put("dave", System.currentTimeMillis() + 60000);
		assertTrue(loc.canUse("ALICE") && loc.canUse("bob") && loc.canUse("dave"));
		assertFalse(loc.canUse("carl") || loc.canUse("erin"));
		// Making it public opens it to a player with no share.
		loc.isPublic = true;
		assertTrue(loc.canUse("erin"));
	}

	@Test
	public void tabCompletesUsableWarpsOfTheWorldByPrefix() {
		warp("alice", "set home");
		warp("alice", "set hut public");
		warp("alice", "set shop public");
		// alice moves to 0,64,0 in world, and carl joins the nether and sets hell there.
		console.run("teleport alice 0 64 0", "join carl nether 0 64 0", "cmd carl warp set hell public");
		final List<String> out = console.run("tab bob warp h", "tab bob warp ", "tab alice warp h", "tab carl warp ", "tab alice warp reset h");
		// Completion offers only the player's usable warps in their own world that start with the
		// typed prefix. bob gets hut but not alice's private home, carl in the nether gets only
		// hell, and the word after reset completes the same way.
		assertEquals(Arrays.asList("tab: [hut]", "tab: [hut, shop]", "tab: [home, hut]", "tab: [hell]", "tab: [home, hut]"), out);
	}
}
