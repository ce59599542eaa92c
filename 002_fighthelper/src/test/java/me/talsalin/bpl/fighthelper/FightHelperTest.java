/*
 * Drives the fight helper through Console commands against one joined player, alice, who starts
 * each test at 20 health. Living players are healed back to full on each tick. Hits are cut down
 * so that none can reach zero health, while VOID and SUICIDE damage pass unchanged.
 */
package me.talsalin.bpl.fighthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bukkit.entity.Player;
import org.bukkit.stub.Console;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FightHelperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Console console;
	private Player alice;

	@Before
	public void start() {
		console = Console.start(folder.getRoot());
		console.run("join alice");
		alice = console.getServer().getPlayerExact("alice");
	}

	@After
	public void stop() {
		console.stop();
	}

	@Test
	public void healsLivingPlayersEachTick() {
		console.run("damage alice 5 FALL");
		// A 5-point fall takes only one point off the full 20.
		assertEquals(19, alice.getHealth(), 0);
		console.run("tick 1");
		assertEquals(20, alice.getHealth(), 0);
		// Even from 3 health, a single tick restores the full 20.
		console.run("health alice 3", "tick 1");
		assertEquals(20, alice.getHealth(), 0);
	}

	@Test
	public void deadPlayersAreNotHealed() {
		// At 0 health the player is dead, so three ticks of healing leave the health at 0.
		console.run("health alice 0", "tick 3");
		assertEquals(0, alice.getHealth(), 0);
	}

	@Test
	public void damageIsOneBelowLethalAndNoneAtIt() {
		// A hit of 3 at 10 health leaves 9, and one of 0.4 at 0.5 leaves 0.1. At 0.1, hits of 0.1
		// or 50 leave the health as it is.
		console.run("health alice 10", "damage alice 3 ENTITY_ATTACK");
		assertEquals(9, alice.getHealth(), 0);
		console.run("health alice 0.5", "damage alice 0.4 FALL");
		assertEquals(0.1, alice.getHealth(), 1e-9);
		console.run("damage alice 0.1 FALL", "damage alice 50 LAVA");
		assertEquals(0.1, alice.getHealth(), 1e-9);
	}

	@Test
	public void voidAndSuicideAreUntouched() {
		// SUICIDE damage is applied in full, 20 minus 4, and 50 VOID damage kills.
		console.run("damage alice 4 SUICIDE");
		assertEquals(16, alice.getHealth(), 0);
		console.run("damage alice 50 VOID");
		assertTrue(alice.isDead());
	}
}
