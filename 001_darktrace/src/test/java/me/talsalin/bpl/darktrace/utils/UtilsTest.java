/*
 * Checks the Utils helpers, one behaviour per test: prefix lookup, index wrapping,
 * case-insensitive sorting with joining, key parsing, colour stripping for non-player senders and
 * neighbour light levels. The colour test starts a Console in the temporary folder and stops it in
 * a finally block. The light test needs only a bare World.
 */
package me.talsalin.bpl.darktrace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.bukkit.World;
import org.bukkit.stub.Console;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void findNameByPrefixTakesTheShortestMatch() {
		final List<String> names = Arrays.asList("Alexander", "alex", "Alexa", "bob");
		// The match ignores case and prefers the shortest name. "AL" matches all three Alex names,
		// so the four-letter "alex" wins, while "alexa" only matches "Alexa" and "Alexander".
		assertEquals("alex", Utils.findNameByPrefix("AL", names));
		assertEquals("Alexa", Utils.findNameByPrefix("alexa", names));
		assertNull(Utils.findNameByPrefix("c", names));
	}

	@Test
	public void getValidIndexWrapsNegativeAndLargeIndices() {
		// The index wraps modulo the size. With size 5, -3 gives 2, -1 gives 4, 7 gives 2 and 10
		// gives 0, while 3 is already in range.
		assertEquals(2, Utils.getValidIndex(5, -3));
		assertEquals(4, Utils.getValidIndex(5, -1));
		assertEquals(2, Utils.getValidIndex(5, 7));
		assertEquals(0, Utils.getValidIndex(5, 10));
		assertEquals(3, Utils.getValidIndex(5, 3));
	}

	@Test
	public void sortedStringsIgnoresCase() {
		assertEquals(Arrays.asList("apple", "Banana", "cherry"), Utils.sortedStrings(Arrays.asList("cherry", "Banana", "apple")));
		assertEquals("abc", Utils.join(Arrays.asList("a", "b", "c")));
	}

	@Test
	public void itemIdFromKeyTakesThreePrefixes() {
		assertEquals(12, Utils.itemIdFromKey("bl_12"));
		assertEquals(3, Utils.itemIdFromKey("bc_3"));
		assertEquals(4, Utils.itemIdFromKey("bi_4"));
		// A key parses only with one of the bl_, bc_ or bi_ prefixes and a numeric rest; an
		// unknown prefix or a non-number gives -1.
		assertEquals(-1, Utils.itemIdFromKey("bx_4"));
		assertEquals(-1, Utils.itemIdFromKey("bl_x"));
	}

	@Test
	public void colourIsStrippedOnlyForNonPlayers() {
		final Console console = Console.start(folder.getRoot());
		try {
			console.run("join alice");
			Utils.send(console.getServer().getPlayerExact("alice"), "\u00a7cred");
			Utils.sendEntries(console.getServer().getConsoleSender(), Arrays.asList("\u00a7cred"));
			// The player gets the text with its colour code, and the console sender gets the same
			// text with the code stripped.
			assertEquals(Arrays.asList("[alice] \u00a7cred", "[console] red"), console.run());
		} finally {
			console.stop();
		}
	}

	@Test
	public void lightLevelIsTheHighestOfTheNeighbours() {
		final World world = new World("w");
		// Grass at y 63 has open sky above it, so its brightest neighbour is 15. The stone at y 30
		// has only dark neighbours until the block above it becomes type 50, which gives 14.
		assertEquals(15, Utils.getMaxAdjactantLightLevel(world.getBlockAt(0, 63, 0)));
		assertEquals(0, Utils.getMaxAdjactantLightLevel(world.getBlockAt(0, 30, 0)));
		world.getBlockAt(0, 31, 0).setTypeId(50);
		assertEquals(14, Utils.getMaxAdjactantLightLevel(world.getBlockAt(0, 30, 0)));
	}
}
