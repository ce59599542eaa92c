/*
 * Sets one biome on the chunks that a ChunkSpiralTask walk visits around a center, and names the
 * task after the world, the center and the radius range.
 */
package me.talsalin.bpl.swgt.tasks.repeated;

import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class SetBiomeTask extends ChunkSpiralTask {

	private final Biome biome;
	
	public SetBiomeTask(Plugin plugin, CommandSender notify, long period, int centerX, int centerZ, int startRadius, int maxRadius,World world, Biome biome) {
		super(plugin, notify, period, centerX, centerZ, startRadius, maxRadius, world);
		this.biome = biome;
		this.taskName = "SetBiomeTask("+world.getName()+"/"+centerX+","+centerZ+"/"+startRadius+"..."+maxRadius+")";
	}

	@Override
	public void chunkAction(int x, int z) {
		// Chunks that are not loaded are skipped rather than loaded, so they keep their current
		// biome.
		if (!world.isChunkLoaded(x, z)){
			return;
		}
		setBiome( world, x, z, biome);
	}

	/**
	 * Works in block coordinates through World.setBiome, with one call per column.
	 */
	public void setBiome( World world, int chunkX, int chunkZ, Biome biome){
		// Sets 16*16 = 256 columns: x from chunkX*16 to chunkX*16+15 and z from chunkZ*16 to chunkZ*16+15.
		for ( int x = chunkX * 16; x < chunkX * 16 + 16; x++) for (int z = chunkZ * 16; z < chunkZ * 16 + 16; z++) world.setBiome(x, z, biome);
	}
}
