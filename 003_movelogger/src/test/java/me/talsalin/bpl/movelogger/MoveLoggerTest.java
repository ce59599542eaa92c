/*
 * Checks that the move logger writes exactly one INFO line per move or teleport. The line names
 * the player, the event class, the teleport cause if there is one, and both locations. The
 * teleport's from location is where the move left alice, so the two commands must run in this
 * order.
 */
package me.talsalin.bpl.movelogger;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.bukkit.stub.Console;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MoveLoggerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void logsMovesAndTeleportsWithTheirCause() {
		final Console console = Console.start(folder.getRoot());
		try {
			console.run("join alice");
			final List<String> move = console.run("move alice 1 65 2");
			assertEquals(1, move.size());
			// Joining places alice at 0.5, 64, 0.5, which becomes the first from location.
			assertEquals("[INFO] [MoveLogger] alice org.bukkit.event.player.PlayerMoveEvent from=Location{world=world,x=0.5,y=64.0,z=0.5,pitch=0.0,yaw=0.0}"
					+ " to=Location{world=world,x=1.0,y=65.0,z=2.0,pitch=0.0,yaw=0.0}", move.get(0));
			final List<String> teleport = console.run("teleport alice 5 70 5 COMMAND");
			assertEquals(1, teleport.size());
			assertEquals("[INFO] [MoveLogger] alice org.bukkit.event.player.PlayerTeleportEvent COMMAND from=Location{world=world,x=1.0,y=65.0,z=2.0,pitch=0.0,yaw=0.0}"
					+ " to=Location{world=world,x=5.0,y=70.0,z=5.0,pitch=0.0,yaw=0.0}", teleport.get(0));
		} finally {
			console.stop();
		}
	}
}
