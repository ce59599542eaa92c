/*
 * Generates terrain over a chunk spiral. Each chunk that is not yet loaded is loaded with
 * generation allowed and then queued for unload, while already loaded chunks are skipped. When the
 * inherited done count is 699, 1399 and so on, every loaded chunk is unloaded with saving and
 * garbage collection is requested.
 */
package me.talsalin.bpl.swgt.tasks.repeated;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class ChunkGenTask extends ChunkSpiralTask {
	
	int nUnloadAll = 700;
	
	public ChunkGenTask(Plugin plugin, CommandSender notify, long period, int centerX, int centerZ, int startRadius, int maxRadius, World world){
		super(plugin, notify, period, centerX, centerZ, startRadius, maxRadius, world);
		taskName = "ChunkGenTask("+world.getName()+"/"+centerX+","+centerZ+"/"+startRadius+"..."+maxRadius+")";
	}

	@Override
	public final void chunkAction(int x, int z) {
		if (!world.isChunkLoaded(x, z)) {
			world.loadChunk(x, z, true);
			world.unloadChunkRequest(x, z, true);
		}
		else return;
		if (done % nUnloadAll == nUnloadAll-1){
			for (Chunk chunk : world.getLoadedChunks()){
				chunk.unload(true, true);
			}
			System.gc();
			System.out.println("[swgt] -> gc");
		}
	}

}
