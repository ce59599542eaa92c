/*
 * Fills a cuboid with a plot grid. Each block's offset from the minimum corner, taken modulo dx,
 * dy and dz, selects outline, wall, floor or air for it. A block is rewritten only when its type
 * or data differ from the chosen spec.
 */
package me.talsalin.bpl.swgt.tasks.repeated;

import me.talsalin.bpl.swgt.items.BlockSpec;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class AutoPlotTask extends CuboidTask {
	
	final BlockSpec AIR = new BlockSpec(0,(byte) 0);
	
	int dx,dy,dz;
	BlockSpec walls, floors, outline;
	
	public AutoPlotTask(Plugin plugin, CommandSender notify, long period, String worldName, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, int n, int dx, int dy, int dz, BlockSpec walls, BlockSpec floors, BlockSpec outline) {
		super(plugin, notify, period, worldName, minX, minY, minZ, maxX, maxY, maxZ, n);
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
		this.walls = walls;
		this.floors = floors;
		this.outline = outline;
	}

	@Override
	public final void cuboidAction(World world, int x, int y, int z) {
		BlockSpec setId = AIR;
		
		int relX = x - minX;
		int relY = y - minY;
		int relZ = z - minZ;
		
		boolean bX = (relX) % dx == 0;
		boolean bY = (relY) % dy == 0;
		boolean bZ = (relZ) % dz == 0;
		
		// With dx=dz=5 and dy=4, offset (0,3,5) is outline, (2,4,2) is floor, (0,4,2) is outline,
		// (0,2,2) is wall and (2,2,2) stays air.
		if (bX && bZ) setId = outline;
		else if (!bX && !bZ){
			if (bY) setId = floors;
		}
		else if (bY) setId = outline;
		else setId = walls;
		
		Block block = world.getBlockAt(x, y, z);
		
		if (block.getTypeId() != setId.id || block.getData() != setId.data){
			block.setTypeId(setId.id);
			block.setData(setId.data);
			block.getState().update();
		}
	}
	
}
