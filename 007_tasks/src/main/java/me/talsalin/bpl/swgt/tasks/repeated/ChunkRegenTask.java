/*
 * Regenerates chunks along a chunk spiral. Each chunk is loaded if needed, regenerated and queued
 * for unload with saving; already loaded chunks are regenerated as well. When the inherited done
 * count is 699, 1399 and so on, all loaded chunks are unloaded with saving and garbage collection
 * is requested.
 */
package me.talsalin.bpl.swgt.tasks.repeated;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class ChunkRegenTask extends ChunkSpiralTask {
	
	int nUnloadAll = 700;
	
	public ChunkRegenTask(Plugin plugin, CommandSender notify, long period, int centerX, int centerZ, int startRadius, int maxRadius, World world){
		super(plugin, notify, period, centerX, centerZ, startRadius, maxRadius, world);
		taskName = "ChunkRegenTask("+world.getName()+"/"+centerX+","+centerZ+"/"+startRadius+"..."+maxRadius+")";
	}

	@Override
	public final void chunkAction(int x, int z) {
		if (!world.isChunkLoaded(x, z)) world.loadChunk(x, z);
		world.regenerateChunk(x, z);
		world.unloadChunkRequest(x, z, true);
		if (done % nUnloadAll == nUnloadAll-1){
			for (Chunk chunk : world.getLoadedChunks()){
				chunk.unload(true, true);
			}
			System.gc();
			System.out.println("[swgt] -> gc");
		}
	}
}
