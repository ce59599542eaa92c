/*
 * A demo plug-in whose command turns its arguments into one of the library's tasks. For give, it
 * schedules an inventory update to run once on the main thread. Every other form looks up the
 * world named in args[1], builds a repeated task that reports to the sender, attaches a callback
 * that logs when the task finishes, and registers it. Any argument that fails to parse falls back
 * to the usage.
 */
package me.talsalin.bpl.swgt.example;

import java.util.Arrays;

import me.talsalin.bpl.swgt.items.BlockSpec;
import me.talsalin.bpl.swgt.tasks.TaskCallback;
import me.talsalin.bpl.swgt.tasks.UpdateInvTask;
import me.talsalin.bpl.swgt.tasks.repeated.AutoPlotTask;
import me.talsalin.bpl.swgt.tasks.repeated.AutoRegTask;
import me.talsalin.bpl.swgt.tasks.repeated.ChunkGenTask;
import me.talsalin.bpl.swgt.tasks.repeated.ChunkRegenTask;
import me.talsalin.bpl.swgt.tasks.repeated.CloneTask;
import me.talsalin.bpl.swgt.tasks.repeated.RepeatedTask;
import me.talsalin.bpl.swgt.tasks.repeated.ReplaceTask;
import me.talsalin.bpl.swgt.tasks.repeated.SetBiomeTask;
import me.talsalin.bpl.swgt.tasks.repeated.SetTask;
import me.talsalin.bpl.swgt.tasks.repeated.UpdateLightTask;

import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The library's example: /tasks starts one task a call, every tick with 1000 blocks a run, tells the
 * sender its progress and end, and logs the callback.
 */
public class TasksExample extends JavaPlugin {

	private static final int BLOCKS_PER_RUN = 1000;

	@Override
	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
		// Each form has at least four arguments; the exact count for each form is checked below.
		if (args.length < 4) return false;
		final RepeatedTask task;
		// NumberFormatException is an IllegalArgumentException, so the single catch also covers
		// bad numbers as well as a bad biome name.
		try {
			// give PLAYER ID[:DATA] AMOUNT: for example, give bob 1:2 3 builds a stack of 3 of id
			// 1 with durability 2. It takes no world, so it returns before the world lookup.
			if (args[0].equals("give")) {
				final String[] spec = args[2].split(":");
				getServer().getScheduler().scheduleSyncDelayedTask(this, new UpdateInvTask(args[1],
						new ItemStack(Integer.parseInt(spec[0]), Integer.parseInt(args[3]), (short) (spec.length > 1 ? Integer.parseInt(spec[1]) : 0))));
				return true;
			}
			final World world = getServer().getWorld(args[1]);
			if (world == null) {
				sender.sendMessage("No world: " + args[1]);
				return true;
			}
			// set WORLD X1 Y1 Z1 X2 Y2 Z2 BLOCK makes nine arguments.
			if (args[0].equals("set") && args.length == 9) {
				final int[] c = corners(args, 2);
				task = new SetTask(this, sender, 1, args[1], c[0], c[1], c[2], c[3], c[4], c[5], BLOCKS_PER_RUN, spec(args[8]));
			} else if (args[0].equals("replace") && args.length == 10) {
				final int[] c = corners(args, 2);
				task = new ReplaceTask(this, sender, 1, args[1], c[0], c[1], c[2], c[3], c[4], c[5], BLOCKS_PER_RUN, spec(args[8]), spec(args[9]));
			} else if (args[0].equals("clone") && args.length == 9 && getServer().getWorld(args[2]) != null) {
				final int[] c = corners(args, 3);
				task = new CloneTask(this, sender, 1, args[1], getServer().getWorld(args[2]), c[0], c[1], c[2], c[3], c[4], c[5], BLOCKS_PER_RUN);
			} else if (args[0].equals("autoplot") && args.length == 12) {
				final int[] c = corners(args, 2);
				// One spacing value is passed for all three axes.
				final int spacing = Integer.parseInt(args[8]);
				task = new AutoPlotTask(this, sender, 1, args[1], c[0], c[1], c[2], c[3], c[4], c[5], BLOCKS_PER_RUN, spacing, spacing, spacing, spec(args[9]), spec(args[10]), spec(args[11]));
			} else if (args[0].equals("chunkgen") && args.length == 5) {
				// The chunk forms (chunkgen, regen, light and biome) read three numbers from
				// args[2] to args[4] and pass a fixed 0 between the second and the third.
				task = new ChunkGenTask(this, sender, 1, Integer.parseInt(args[2]), Integer.parseInt(args[3]), 0, Integer.parseInt(args[4]), world);
			} else if (args[0].equals("regen") && args.length == 5) {
				task = new ChunkRegenTask(this, sender, 1, Integer.parseInt(args[2]), Integer.parseInt(args[3]), 0, Integer.parseInt(args[4]), world);
			} else if (args[0].equals("light") && args.length == 5) {
				task = new UpdateLightTask(this, sender, 1, Integer.parseInt(args[2]), Integer.parseInt(args[3]), 0, Integer.parseInt(args[4]), world);
			} else if (args[0].equals("biome") && args.length == 6) {
				// The name is upper-cased first, so biome names are matched without regard to
				// case; a name that is not a biome throws and gets the usage.
				task = new SetBiomeTask(this, sender, 1, Integer.parseInt(args[2]), Integer.parseInt(args[3]), 0, Integer.parseInt(args[4]), world, Biome.valueOf(args[5].toUpperCase()));
			} else if (args[0].equals("autoreg") && args.length > 4 && sender instanceof Player) {
				// autoreg needs a player as sender. parseBoolean never throws: any word except
				// "true", in any case, means false. The names run from index 4 to the end.
				task = new AutoRegTask(this, (Player) sender, 1, args[1], Arrays.asList(args).subList(4, args.length), Integer.parseInt(args[2]), Boolean.parseBoolean(args[3]));
			} else {
				return false;
			}
		} catch (final IllegalArgumentException e) {
			// A word where a number, a block id or a biome is due gets the usage, as a missing argument does.
			return false;
		}
		// Set before register() so that the task already holds its callback when it starts
		// running.
		task.setCallback(new TaskCallback() {
			public void onTaskFinish(final String taskName) {
				getLogger().info("Callback: " + taskName + " finished.");
			}
		}, task.getTaskName());
		// register() returning false is reported to the sender rather than being treated as a
		// usage error.
		sender.sendMessage(task.register() ? "Started " + task.getTaskName() : "Could not start " + task.getTaskName());
		return true;
	}

	/**
	 * The corners X1 Y1 Z1 X2 Y2 Z2 from args[from] on, as the tasks take them: min x, y, z, then max.
	 */
	private static int[] corners(final String[] args, final int from) {
		// For example, with X1 Y1 Z1 X2 Y2 Z2 = 10 5 0 2 9 4, the result is {2, 5, 0, 10, 9, 4}:
		// each axis is sorted, so the corners may be given in either order.
		final int[] c = new int[6];
		for (int i = 0; i < 3; i++) {
			final int a = Integer.parseInt(args[from + i]), b = Integer.parseInt(args[from + 3 + i]);
			c[i] = Math.min(a, b);
			c[3 + i] = Math.max(a, b);
		}
		return c;
	}

	private static BlockSpec spec(final String arg) {
		final String[] parts = arg.split(":");
		// "4:2" gives id 4 and data 2, and "4" alone gives data 0. The cast to byte keeps only the
		// low 8 bits, so a data value of 200 becomes -56.
		return new BlockSpec(Integer.parseInt(parts[0]), (byte) (parts.length > 1 ? Integer.parseInt(parts[1]) : 0));
	}

}
