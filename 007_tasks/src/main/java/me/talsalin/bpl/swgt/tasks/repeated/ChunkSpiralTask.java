package me.talsalin.bpl.swgt.tasks.repeated;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public abstract class ChunkSpiralTask extends SpiralTask {

	World world;
	
	public ChunkSpiralTask(Plugin plugin, CommandSender notify, long period, int centerX, int centerZ, int startRadius, int maxRadius, World world){
		// Block values are divided by 16 to get chunk units. The +1 covers a partial outer chunk:
		// maxRadius 40 gives 3.
		super(plugin, notify, period, centerX / 16, centerZ / 16, startRadius / 16, maxRadius / 16 + 1, 1);
		this.world=world;
		this.taskName = "ChunkSpiralTask("+world.getName()+"/"+centerX+","+centerZ+"/"+startRadius+"..."+maxRadius+")";
	}
	
	@Override
	public final void spiralAction(int x, int z){
		// The spiral runs in chunk units, so chunkAction receives chunk coordinates.
		chunkAction(x, z);
	}
	
	/**
	 * Augmented method of interest for extending classes.
	 * @param x
	 * @param z
	 */
	public abstract void chunkAction(int x, int z);
	
}
