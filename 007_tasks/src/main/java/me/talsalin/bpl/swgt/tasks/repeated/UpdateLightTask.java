/*
 * Presents itself as a lighting task over a chunk spiral, but the first chunk it receives only
 * tells the notify sender that lighting is not available and then ends the task.
 */
package me.talsalin.bpl.swgt.tasks.repeated;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class UpdateLightTask extends ChunkSpiralTask{

	public UpdateLightTask(Plugin plugin, CommandSender notify, long period,
		int centerX, int centerZ, int startRadius, int maxRadius, World world) {
		super(plugin, notify, period, centerX, centerZ, startRadius, maxRadius, world);
		this.taskName = "UpdateLightTask("+world.getName()+"/"+centerX+","+centerZ+"/"+startRadius+"..."+maxRadius+")";
	}

	@Override
	public void chunkAction(int x, int z) {
		if (notify != null) notify.sendMessage("Ligthing task not available !");
		// Setting finished lets RepeatedTask.run cancel the task once action returns, then send
		// the finish message and call the callback.
		this.done = this.nTotal;
		finished = true;
	}
	private void cleanup(World world){
		for (Chunk chunk : world.getLoadedChunks()) chunk.unload(true, true);
		System.gc();
		System.out.println("[swgt] -> gc.");
	}
}
