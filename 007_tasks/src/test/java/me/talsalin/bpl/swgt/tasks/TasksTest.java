/*
 * Tests the world-editing tasks against a stub server that starts in a temporary folder with five
 * WorldGuard regions and an rbuy offer config. Each test builds a task, registers it, advances the
 * server with console "tick" commands, and then checks the world through "count" and "look" output
 * or the Bukkit API. Setup runs before every test and the server stops after each one, so the
 * tests share no world state.
 */
package me.talsalin.bpl.swgt.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.talsalin.bpl.swgt.items.BlockSpec;
import me.talsalin.bpl.swgt.tasks.repeated.AutoPlotTask;
import me.talsalin.bpl.swgt.tasks.repeated.AutoRegTask;
import me.talsalin.bpl.swgt.tasks.repeated.ChunkGenTask;
import me.talsalin.bpl.swgt.tasks.repeated.ChunkRegenTask;
import me.talsalin.bpl.swgt.tasks.repeated.CloneTask;
import me.talsalin.bpl.swgt.tasks.repeated.RepeatedTask;
import me.talsalin.bpl.swgt.tasks.repeated.ReplaceTask;
import me.talsalin.bpl.swgt.tasks.repeated.SetBiomeTask;
import me.talsalin.bpl.swgt.tasks.repeated.SetTask;
import me.talsalin.bpl.swgt.tasks.repeated.SpiralTask;
import me.talsalin.bpl.swgt.tasks.repeated.UpdateLightTask;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.stub.Console;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TasksTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Console console;
	private Server server;
	private Plugin plugin;
	private World world;
	private CommandSender cons;

	@Before
	public void start() throws IOException {
		// Every region spans 11 by 11 blocks in x and z. All of them reach height 255 except low,
		// which stops at 63. nooffer gets no entry in the offers written below.
		Console.write(folder.getRoot(), "plugins/WorldGuard/worlds/world/regions.yml", "regions:\n"
				+ "  plot1: {min: [100, 0, 100], max: [110, 255, 110]}\n  plot2: {min: [120, 0, 100], max: [130, 255, 110]}\n"
				+ "  averyveryverylongid: {min: [140, 0, 100], max: [150, 255, 110]}\n  nooffer: {min: [160, 0, 100], max: [170, 255, 110]}\n"
				+ "  low: {min: [180, 0, 100], max: [190, 63, 110]}\n");
		// Offers are keyed by world, then by region. The plot1 price of 250 and the currency gold
		// show up again on the sale sign checked in the auto-region test.
		Console.write(folder.getRoot(), "plugins/rbuy/config.yml", "currency: gold\noffers:\n  world: {plot1: 250, plot2: 2.5, averyveryverylongid: 1}\n");
		console = Console.start(folder.getRoot());
		server = console.getServer();
		plugin = server.getPluginManager().getPlugin("rbuy");
		world = server.getWorld("world");
		cons = server.getConsoleSender();
	}

	@After
	public void stop() {
		console.stop();
	}

	/**
	 * Returns only the first output line, which holds the whole tally in the form "count:
	 * {id:data=n, ...}".
	 */
	private String count(final String box) {
		return console.run("count world " + box).get(0);
	}

	/**
	 * Data is always 0, so these specs miss blocks placed with another data value, such as the 1:3
	 * block in the replace check.
	 */
	private static BlockSpec spec(final int id) {
		return new BlockSpec(id, (byte) 0);
	}

	@Test
	public void cuboidTasksSetReplaceAndAutoPlot() {
		final SetTask set = new SetTask(plugin, cons, 1, "world", 0, 64, 0, 4, 66, 4, 2, spec(1));
		set.register();
		console.run("tick");
		// Top-down: the first run sets the top two blocks of the first column.
		assertEquals("count: {1:0=2}", count("0 64 0 0 66 0").replace("0:0=1, ", ""));
		assertEquals(0, world.getBlockAt(0, 64, 0).getTypeId());
		// The 5x5x3 cuboid holds 75 blocks. At two a run that takes 38 runs, which the first tick
		// plus these 40 cover.
		final List<String> out = console.run("tick 40");
		// The finish message goes to the console sender given to the task and names the cuboid's
		// centre: 2,65,2 for the bounds 0..4, 64..66, 0..4.
		assertEquals(Arrays.asList("[console] SetTask(world/2,65,2/1:0)\u00a7e finished."), out);
		assertEquals("count: {1:0=75}", count("0 64 0 4 66 4"));
		// Sand goes bottom-up.
		new SetTask(plugin, null, 1, "world", 0, 67, 0, 0, 69, 0, 1, spec(12)).register();
		console.run("tick");
		assertEquals("count: {0:0=2, 12:0=1}", count("0 67 0 0 69 0"));
		assertEquals(12, world.getBlockAt(0, 67, 0).getTypeId());
		console.run("block world 1 64 1 1:3");
		new ReplaceTask(plugin, null, 1, "world", 0, 64, 0, 4, 64, 4, 100, spec(1), spec(4)).register();
		console.run("tick");
		// Replacement matches on id and data. The 1:3 block is not spec(1), so 24 of the layer's
		// 25 blocks become 4:0 and that one stays.
		assertEquals("count: {1:3=1, 4:0=24}", count("0 64 0 4 64 4"));
		new AutoPlotTask(plugin, null, 1, "world", 20, 64, 20, 30, 68, 30, 1000, 5, 5, 5, spec(98), spec(5), spec(4)).register();
		console.run("tick");
		// The 11x5x11 box holds 605 blocks, and 256+93+64+192 = 605, so a single tick covered all
		// of it.
		assertEquals("count: {0:0=256, 4:0=93, 5:0=64, 98:0=192}", count("20 64 20 30 68 30"));
		// The floor layer alone holds 11x11 = 121 = 57+64 blocks.
		assertEquals("count: {4:0=57, 5:0=64}", count("20 64 20 30 64 30"));
	}

	@Test
	public void cloneCopiesChestsSignsAndAttachedBlocks() {
		final World target = server.createWorld("copy");
		// The chest at 10,64,10 gets five of item 264, and the sign gets four lines split at '|'.
		// The two blocks at x 12 sit one on top of the other.
		console.run("block world 10 64 10 54", "give world,10,64,10 264 5", "sign world 11 64 10 a|b|c|d",
				"block world 12 65 10 98", "block world 12 64 10 50:5");
		new CloneTask(plugin, null, 1, "world", target, 10, 64, 10, 12, 65, 10, 1000).register();
		console.run("tick");
		// All three x values, 10 to 12, shift right by four to chunk 0, so the copy lives in chunk
		// 0,0.
		assertEquals("look: 54:0 biome=PLAINS chunk 0,0 loaded contents=[264:0x5]", console.run("look copy 10 64 10").get(0));
		assertEquals("look: 63:0 biome=PLAINS chunk 0,0 loaded lines=[a, b, c, d]", console.run("look copy 11 64 10").get(0));
		assertEquals(50, target.getBlockAt(12, 64, 10).getTypeId());
		assertEquals(98, target.getBlockAt(12, 65, 10).getTypeId());
		// Only the chunk that holds the cuboid is loaded, not chunks at its block coordinates.
		assertFalse(target.isChunkGenerated(10, 10));
	}

	@Test
	public void chunkTasksWorkOnTheChunksAroundTheCentre() {
		final World gen = server.createWorld("gen");
		new ChunkGenTask(plugin, null, 1, 0, 0, 0, 40, gen).register();
		console.run("tick 50");
		// Chunks -3 to 3 on both axes around centre 0,0 make 7x7 = 49 chunks, and the next
		// assertion shows none beyond them.
		assertTrue(gen.isChunkGenerated(-3, -3) && gen.isChunkGenerated(3, 3) && gen.isChunkGenerated(0, 0));
		assertFalse(gen.isChunkGenerated(-4, 0) || gen.isChunkGenerated(0, 4));
		new SetBiomeTask(plugin, null, 1, 0, 0, 0, 40, gen, Biome.DESERT).register();
		console.run("tick 50");
		// Block -48 is the first block of chunk -3 and 63 the last of chunk 3, so both corners of
		// that square got the biome.
		assertEquals(Biome.DESERT, gen.getBiome(-48, -48));
		assertEquals(Biome.DESERT, gen.getBiome(63, 63));
		console.run("block gen 20 60 20 0");
		new ChunkRegenTask(plugin, null, 1, 0, 0, 0, 20, gen).register();
		console.run("tick 10");
		// Regeneration overwrites the air placed at 20,60,20 with the generated block.
		assertEquals(3, gen.getBlockAt(20, 60, 20).getTypeId());
		new UpdateLightTask(plugin, cons, 1, 0, 0, 0, 40, gen).register();
		// With a sender attached, the lighting task reports on its first tick that it cannot run.
		assertEquals("[console] Ligthing task not available !", console.run("tick").get(0));
	}

	@Test
	public void spiralVisitsEachPositionOnceAndCallsBackOnce() {
		final List<String> visited = new ArrayList<String>();
		// A one-element array lets the anonymous callback count, because an anonymous class may
		// only capture final locals.
		final int[] callbacks = new int[1];
		final RepeatedTask task = new SpiralTask(plugin, null, 1, 10, -10, 0, 2, 3) {
			@Override
			public void spiralAction(final int x, final int z) {
				visited.add(x + "," + z);
			}
		};
		task.setCallback(new TaskCallback() {
			public void onTaskFinish(final String key) {
				callbacks[0]++;
			}
		}, "key");
		task.register();
		console.run("tick 20");
		// Radius 2 around 10,-10 covers x 8..12 and z -12..-8, which is 25 positions. Size 25
		// together with the set equality below shows that none was visited twice.
		assertEquals(25, visited.size());
		final Set<String> square = new HashSet<String>();
		for (int x = 8; x <= 12; x++) for (int z = -12; z <= -8; z++) square.add(x + "," + z);
		assertEquals(square, new HashSet<String>(visited));
		// Exactly one callback across all 20 ticks.
		assertEquals(1, callbacks[0]);
		// From start radius 1 on, the center is left out.
		visited.clear();
		new SpiralTask(plugin, null, 1, 10, -10, 1, 2, 3) {
			@Override
			public void spiralAction(final int x, final int z) {
				visited.add(x + "," + z);
			}
		}.register();
		console.run("tick 20");
		square.remove("10,-10");
		// 24 = 25 minus the centre.
		assertEquals(24, visited.size());
		assertEquals(square, new HashSet<String>(visited));
	}

	@Test
	public void autoRegionPlacesSaleSignsAndPaidTorches() {
		console.run("join alice world 0 64 0", "block world 105 64 105 31:1", "block world 125 64 105 1", "give alice 323 1", "give alice 50 3");
		// Each region's centre is the midpoint of its bounds, for example (100+110)/2 = 105 for
		// plot1, which is where the 31:1 block was placed.
		new AutoRegTask(plugin, server.getPlayerExact("alice"), 1, "world", Arrays.asList("plot1", "plot2", "averyveryverylongid", "nooffer"), 5, true).register();
		console.run("tick 5");
		// The long grass at plot1's centre is replaced, paid with the sign in the inventory.
		assertTrue(console.run("look world 105 64 105").get(0).startsWith("look: 63:"));
		assertTrue(console.run("look world 105 64 105").get(0).endsWith("lines=[/rbuy, plot1, 250, gold]"));
		// Stone is not replaceable.
		assertEquals(1, world.getBlockAt(125, 64, 105).getTypeId());
		// Three torches from the inventory, the rest unpaid.
		assertTrue(count("100 64 100 110 64 110").startsWith("count: {0:0=117, 50:0=3, 63:"));
		// The single sign and all three torches were taken, which leaves the inventory empty.
		assertEquals("[]", server.getPlayerExact("alice").getInventory().toString());
		// Where the height is clamped to the grass of a low region, no torch is placed and none paid.
		console.run("give alice 50 1");
		new AutoRegTask(plugin, server.getPlayerExact("alice"), 1, "world", Arrays.asList("low"), 5, false).register();
		console.run("tick 2");
		assertEquals("[50:0x1]", server.getPlayerExact("alice").getInventory().toString());
		// With the item permissions nothing is paid: 4 corners and 4 border torches (spacing 5).
		console.run("perm alice swgt.autoregion.item.50", "perm alice swgt.autoregion.item.sign");
		new AutoRegTask(plugin, server.getPlayerExact("alice"), 1, "world", Arrays.asList("plot2", "averyveryverylongid", "nooffer"), 5, true).register();
		console.run("tick 4");
		// The plot2 layer holds 121 = 112 air + 1 stone + 8 torches. The stone at the centre keeps
		// the sign out.
		assertEquals("count: {0:0=112, 1:0=1, 50:0=8}", count("120 64 100 130 64 110"));
		// Signs are free now, yet a long id or a region without an offer gets none.
		assertEquals(0, world.getBlockAt(145, 64, 105).getTypeId());
		assertEquals(0, world.getBlockAt(165, 64, 105).getTypeId());
	}

	@Test
	public void updateInvTaskGivesItemsToOnlinePlayers() {
		console.run("join alice");
		server.getScheduler().scheduleSyncDelayedTask(plugin, new UpdateInvTask("alice", Arrays.asList(new ItemStack(264, 2), new ItemStack(1, 70))));
		server.getScheduler().scheduleSyncDelayedTask(plugin, new UpdateInvTask("nobody", new ItemStack(264, 2)));
		console.run("tick");
		// The 70 of item 1 split into a full stack of 64 and one of 6. The task for an offline
		// name leaves nothing in alice's inventory.
		assertEquals("[264:0x2, 1:0x64, 1:0x6]", server.getPlayerExact("alice").getInventory().toString());
		// What does not fit in the 36 slots is dropped where alice stands.
		server.getScheduler().scheduleSyncDelayedTask(plugin, new UpdateInvTask("alice", new ItemStack(1, 2200)));
		console.run("tick");
		// Room left for item 1 is 58 on the stack of 6 plus 33 empty slots of 64, which makes
		// 2170, so 30 of the 2200 are dropped.
		assertTrue(console.run("look world 0 64 0").get(0).endsWith(" items=[1:0x30]"));
	}
}
