package org.bukkit;

import org.bukkit.block.Biome;

/**
 * Stand-in for a Bukkit chunk: 16x256x16 block ids and data, a biome per column, kept in memory.
 * A new chunk is generated as a flat plain: bedrock, stone, dirt and grass up to y 63.
 */
public class Chunk {
	public static final int HEIGHT = 256;
	public static final int GRASS_Y = 63;

	private final World world;
	private final int x, z;
	final byte[] ids = new byte[16 * 16 * HEIGHT];
	final byte[] data = new byte[16 * 16 * HEIGHT];
	final Biome[] biomes = new Biome[16 * 16];
	boolean loaded = true;

	Chunk(final World world, final int x, final int z) {
		this.world = world;
		this.x = x;
		this.z = z;
		generate();
	}

	/** Lays the flat plain over the whole chunk. */
	void generate() {
		for (int i = 0; i < 256; i++) {
			biomes[i] = Biome.PLAINS;
			for (int y = 0; y < HEIGHT; y++) {
				final int id = y == 0 ? 7 : y < GRASS_Y - 3 ? 1 : y < GRASS_Y ? 3 : y == GRASS_Y ? 2 : 0;
				ids[i * HEIGHT + y] = (byte) id;
				data[i * HEIGHT + y] = 0;
			}
		}
	}

	static int index(final int bx, final int y, final int bz) {
		return ((bx & 15) * 16 + (bz & 15)) * HEIGHT + y;
	}

	/** Stand-in access to the stored blocks, by world or chunk coordinates. */
	public int typeIdAt(final int bx, final int y, final int bz) {
		return ids[index(bx, y, bz)] & 0xff;
	}

	public byte dataAt(final int bx, final int y, final int bz) {
		return data[index(bx, y, bz)];
	}

	public void set(final int bx, final int y, final int bz, final int id, final byte value) {
		ids[index(bx, y, bz)] = (byte) id;
		data[index(bx, y, bz)] = value;
	}

	public boolean unload(final boolean save, final boolean safe) {
		// Ignores both flags; Bukkit saves on save and, with safe, keeps chunks near players
		// loaded.
		return world.unloadChunk(x, z);
	}

	@Override
	public String toString() {
		return "Chunk{world=" + world.getName() + ",x=" + x + ",z=" + z + "}";
	}
}
