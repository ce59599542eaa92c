/*
 * Fills a cuboid with one block type and data, loading any chunk it reaches that is not yet loaded
 * and counting those loads. Ids in gravityIds switch the walk to bottom-up.
 */
package me.talsalin.bpl.swgt.tasks.repeated;

import me.talsalin.bpl.swgt.items.BlockSpec;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class SetTask extends CuboidTask{
	private final BlockSpec set;
	int chunksLoaded=0;
	public SetTask( Plugin plugin, CommandSender notify, long period, String worldName, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, int n, BlockSpec set){
		super(plugin, notify, period, worldName, minX, minY, minZ, maxX, maxY, maxZ, n);
		this.set = set;
		this.taskName = "SetTask("+worldName+"/"+((maxX+minX)/2)+","+((maxY+minY)/2)+","+((maxZ+minZ)/2)+"/"+set+")";
		if ( gravityIds.contains(set.id)){
			bottomUp = true;
		}
	}
	@Override
	public final void cuboidAction(World world, int x, int y, int z) {
		if ( world.isChunkLoaded(x >> 4, z >> 4) == false){
			world.loadChunk(x >> 4, z >> 4);
			this.chunksLoaded++;
		}
		Block block = world.getBlockAt(x, y, z);
		// Blocks that already match both id and data are left untouched; writes pass false, so no
		// physics update is applied.
		if ( block.getTypeId() != set.id || block.getData() != set.data) block.setTypeIdAndData(set.id, set.data, false);
		if ( (chunksLoaded%500) == 499){
			// Unload chuncks.
			for (Chunk chunk : world.getLoadedChunks()) chunk.unload(true, true);
		}
		// True at load counts 999, 2999, 4999 and so on, which triggers a garbage collection
		// request.
		if (chunksLoaded%2000 == 999){
			System.gc();
		}
	}
}
