/*
 * Replaces each block in a cuboid whose type id and data both equal replace with replaceWith,
 * loading any chunk it reaches that is not loaded and counting those loads. When replaceWith's id
 * is in gravityIds, the columns are walked bottom-up.
 */
package me.talsalin.bpl.swgt.tasks.repeated;

import me.talsalin.bpl.swgt.items.BlockSpec;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class ReplaceTask extends CuboidTask{
	private final BlockSpec replaceWith;
	private final BlockSpec replace;
	int chunksLoaded=0;
	public ReplaceTask( Plugin plugin, CommandSender notify, long period, String worldName, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, int n, BlockSpec replace, BlockSpec replaceWith){
		super(plugin, notify, period, worldName, minX, minY, minZ, maxX, maxY, maxZ, n);
		this.replace = replace;
		this.replaceWith = replaceWith ;
		this.taskName = "ReplaceTask("+worldName+"/"+((maxX+minX)/2)+","+((maxY+minY)/2)+","+((maxZ+minZ)/2)+"/"+replace+"->"+replaceWith+")";
		if ( gravityIds.contains(replaceWith.id)){
			bottomUp = true;
		}
	}
	@Override
	public final void cuboidAction(World world, int x, int y, int z) {
		// x >> 4 floors to chunk coordinates, so x -1 falls in chunk -1 and x 16 in chunk 1.
		if ( world.isChunkLoaded(x >> 4, z >> 4) == false){
			world.loadChunk(x >> 4, z >> 4);
			this.chunksLoaded++;
		}
		Block block = world.getBlockAt(x, y, z);
		if ( block.getTypeId() == replace.id && block.getData() == replace.data){
			block.setTypeIdAndData(replaceWith.id, replaceWith.data, false);
		}
		// Holds when the load count is 499, 999, 1499 and so on; every loaded chunk of the world
		// is then passed to unload(true, true).
		if ( (chunksLoaded%500) == 499){
			// Unload chuncks.
			for (Chunk chunk : world.getLoadedChunks()) chunk.unload(true, true);
		}
		if (chunksLoaded%2000 == 999){
			System.gc();
		}
	}
}
