/*
 * Runs the expel command on a stub server against WorldGuard regions written to regions.yml before
 * the server starts. Each test places players at set coordinates, runs expel as one of them, and
 * checks both the chat lines and where each player stands afterwards. The cases cover owners and
 * members of the region, a region that overlaps another, players outside every region or in
 * another world, names that are not online, a sender standing on no ground, the console as sender,
 * missing arguments, and the bypass permission.
 */
package me.talsalin.bpl.swgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.stub.Console;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExpelCommandTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Console console;

	@Before
	public void start() throws IOException {
		// r1 and r2 overlap from 15 to 20 on x and z; r4 lies at negative coordinates, apart from
		// both.
		Console.write(folder.getRoot(), "plugins/WorldGuard/worlds/world/regions.yml", "regions:\n"
				+ "  r1: {min: [0, 0, 0], max: [20, 255, 20], owners: [alice], members: [carl]}\n"
				+ "  r2: {min: [15, 0, 15], max: [30, 255, 30], owners: [dave]}\n"
				+ "  r4: {min: [-20, 0, -20], max: [-1, 255, -1], owners: [zed], members: [alice, gus]}\n");
		console = Console.start(folder.getRoot());
	}

	@After
	public void stop() {
		console.stop();
	}

	private String where(final String name) {
		// Turns the first line of show's output into "X Z"; for example, a line holding x=0.5
		// y=64.0 z=0.5 becomes "0.5 0.5".
		return console.run("show " + name).get(0).replaceAll(".* x=(\\S+) y=\\S+ z=(\\S+).*", "$1 $2");
	}

	@Test
	public void expelsVisitorsAndMembersOfOwnedRegions() {
		// alice, bob and carl stand inside r1 only, dave stands where r1 and r2 overlap, and erin
		// stands outside every region.
		console.run("join alice world 5 64 5", "join bob world 6 64 6", "join carl world 7 64 7", "join dave world 17 64 17", "join erin world 50 64 50");
		final List<String> out = console.run("cmd alice expel bob carl dave erin");
		// carl is sent off even though he is a member of r1, because alice owns it; dave and erin
		// are not counted, and the total covers only the two players who were moved.
		assertEquals(Arrays.asList("[bob] \u00a7eYou have been sent off a ground owned by alice.",
				"[carl] \u00a7eYou have been sent off a ground owned by alice.", "[alice] \u00a7eExpelled 2 players."), out);
		assertEquals("0.5 0.5", where("bob"));
		assertEquals("0.5 0.5", where("carl"));
		assertEquals("17.0 17.0", where("dave"));
		assertEquals("50.0 50.0", where("erin"));
	}

	@Test
	public void keeperMustStandOnOwnGround() {
		console.run("join erin world 50 64 50", "join bob world 6 64 6");
		// erin stands on no region. The console cannot expel because it has no position, and a
		// bare expel gets the usage.
		assertEquals(Arrays.asList("[erin] \u00a7cYou must be on your ground to expel others from it."), console.run("cmd erin expel bob"));
		assertEquals(Arrays.asList("[console] Expect a player: /expel"), console.run("cmd console expel bob"));
		assertEquals(Arrays.asList("[erin] /expel PLAYER [PLAYER...]"), console.run("cmd erin expel"));
	}

	@Test
	public void membersOfOtherOwnersBypassOtherWorldsAndUnknownNamesStay() {
		// ivy has the same x and z as hal but stands in the nether, which is a different world.
		console.run("world nether", "join alice world -5 64 -5", "join gus world -6 64 -6", "join hal world -7 64 -7", "join ivy nether -7 64 -7");
		// alice is only a member of r4: its members stay, visitors go.
		assertEquals("[alice] \u00a7eExpelled 1 player.", console.run("cmd alice expel gus hal ivy nobody").get(1));
		// gus is a member of r4 and stays; ivy in the other world and the unknown name nobody are
		// left alone.
		assertEquals("-6.0 -6.0", where("gus"));
		assertEquals("-7.0 -7.0", where("ivy"));
		// hal was sent off above, so he is put back on r4 and given the bypass permission.
		console.run("teleport hal -7 64 -7", "perm hal swgt.bypass.expel");
		assertEquals(Arrays.asList("[alice] \u00a7eNo players to expel."), console.run("cmd alice expel hal"));
		assertTrue(where("hal").equals("-7.0 -7.0"));
	}
}
