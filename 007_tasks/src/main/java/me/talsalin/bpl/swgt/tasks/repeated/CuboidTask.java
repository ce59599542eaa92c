/*
 * Walks every block of an axis-aligned cuboid in a named world, n blocks per scheduled run, and
 * hands each position to the subclass's cuboidAction. The walk finishes one vertical column before
 * it moves on, advancing x first and then z. Columns run top-down unless bottomUp is set. After
 * each run, progress becomes the share of blocks visited, and reaching the last corner sets
 * finished so RepeatedTask.run stops the task.
 */
package me.talsalin.bpl.swgt.tasks.repeated;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public abstract class CuboidTask extends RepeatedTask{
	// Block ids that are processed bottom-up.
	public static Set<Integer> gravityIds = new HashSet<Integer>();
	static{
		for ( int i : new int[]{8,9,10,11,12,13}){
			gravityIds.add(i);
		}
	}
	
	final String worldName;
	final int minX;
	final int minY;
	final int minZ;
	final int maxX;
	final int maxY;
	final int maxZ;
	final int n;
	int x;
	int y;
	int z;
	final long volume;
	long done;
	boolean bottomUp = false;
	public CuboidTask( Plugin plugin, CommandSender notify, long period, String worldName, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, int n){
		super(plugin, notify, period);
		this.taskName = "CuboidTask";
		this.worldName = worldName;
		this.minX = minX; 
		this.minY = minY;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
		x = minX;
		y = minY;
		z = minZ;
		this.n = Math.max(1, n);
		// Casting the first factor makes every product a long, so large regions do not overflow
		// int; bounds x 0..1, y 0..2, z 0..0 give 2*3*1 = 6.
		this.volume = (long) (maxX-minX+1) * (maxY-minY+1) * (maxZ-minZ+1);
		this.done = 0;
		showProgress = true;
	}
	@Override
	public final void action() {
		World world = Bukkit.getServer().getWorld(worldName);
		if (world == null){
			String msg = "swgt - World is missing for cuboid task ("+this.taskName+"): "+worldName;
			Bukkit.getServer().getLogger().warning(msg);
			if ( notify != null) notify.sendMessage(msg);
			cancel();
			return;
		}
		// The first column starts at its top unless bottomUp, which subclasses set after construction.
		if (done == 0) y = bottomUp ? minY : maxY;
		for (int i = 0; i < n; i++){
			cuboidAction( world, x, y, z);
			done++;
			// At the column's last y the walk moves to the next column, so with x 0..1, y 0..2, z
			// 0 top-down the order is (0,2,0), (0,1,0), (0,0,0), (1,2,0) and so on.
			if ( y == ( bottomUp ? maxY : minY) ){
				if ( x == maxX ){
					if ( z == maxZ ){
						finished = true;
						break;
					}
					else{
						x = minX;
						z++;
					}
				}
				else{
					x ++; // Prefer lines along x.
				}
				y = bottomUp ? minY : maxY;
			}
			else if (bottomUp){
				y ++;
			}
			else{
				y --;
			}
		}
		progress = (int)  ( 100L * done / volume);
	}
	public abstract  void cuboidAction(World world, int x, int y, int z);
}
