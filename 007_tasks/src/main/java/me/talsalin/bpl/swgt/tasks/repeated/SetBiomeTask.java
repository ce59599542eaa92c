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
		// Unloaded chunks are skipped, not loaded.
		if (!world.isChunkLoaded(x, z)){
			return;
		}
		setBiome( world, x, z, biome);
	}

	public void setBiome( World world, int chunkX, int chunkZ, Biome biome){
		// Sets 16*16 = 256 columns: x from chunkX to chunkX+15 and z from chunkZ to chunkZ+15.
		for ( int x = chunkX; x < chunkX + 16; x++) for (int z = chunkZ; z < chunkZ +16; z++) world.setBiome(x, z, biome);
	}
}
