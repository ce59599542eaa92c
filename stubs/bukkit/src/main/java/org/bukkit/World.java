package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for a Bukkit world: chunks held in memory, generated as a flat plain on first use.
 */
public class World {
	private final String name;
	private final Map<Long, Chunk> chunks = new HashMap<Long, Chunk>();
	/** Sign lines and container inventories, by position. */
	private final Map<String, Object> tiles = new HashMap<String, Object>();
	private final Location spawn;
	/** Items lying where they were dropped. */
	private final List<Item> items = new ArrayList<Item>();

	public World(final String name) {
		this.name = name;
		this.spawn = new Location(this, 0.5, Chunk.GRASS_Y + 1, 0.5);
	}

	public String getName() {
		return name;
	}

	private static long key(final int cx, final int cz) {
		return ((long) cx << 32) ^ (cz & 0xffffffffL);
	}

	/** The chunk, generated if it never was; getting it loads it. */
	public synchronized Chunk getChunkAt(final int cx, final int cz) {
		Chunk chunk = chunks.get(key(cx, cz));
		if (chunk == null) {
			chunk = new Chunk(this, cx, cz);
			chunks.put(key(cx, cz), chunk);
		}
		chunk.loaded = true;
		return chunk;
	}

	public synchronized boolean isChunkLoaded(final int cx, final int cz) {
		final Chunk chunk = chunks.get(key(cx, cz));
		return chunk != null && chunk.loaded;
	}

	/** Whether the chunk was ever generated. */
	public synchronized boolean isChunkGenerated(final int cx, final int cz) {
		return chunks.containsKey(key(cx, cz));
	}

	public void loadChunk(final int cx, final int cz) {
		getChunkAt(cx, cz);
	}

	public synchronized boolean loadChunk(final int cx, final int cz, final boolean generate) {
		if (!generate && !chunks.containsKey(key(cx, cz))) return false;
		getChunkAt(cx, cz);
		return true;
	}

	/** Chunks within 8 of the spawn's chunk stay loaded, as the host keeps the spawn area in memory. */
	public synchronized boolean unloadChunk(final int cx, final int cz) {
		if (Math.abs(cx - (spawn.getBlockX() >> 4)) <= 8 && Math.abs(cz - (spawn.getBlockZ() >> 4)) <= 8) return false;
		final Chunk chunk = chunks.get(key(cx, cz));
		if (chunk == null || !chunk.loaded) return false;
		chunk.loaded = false;
		return true;
	}

	/**
	 * The safe argument is ignored in this stub and the chunk unloads at once, unlike Bukkit,
	 * which only queues the request.
	 */
	public boolean unloadChunkRequest(final int cx, final int cz, final boolean safe) {
		return unloadChunk(cx, cz);
	}

	/** Stand-in: what a block holds beside its type (sign lines, an inventory), or null. */
	public synchronized Object getTile(final int x, final int y, final int z) {
		return tiles.get(x + "," + y + "," + z);
	}

	public synchronized void setTile(final int x, final int y, final int z, final Object tile) {
		if (tile == null) tiles.remove(x + "," + y + "," + z);
		else tiles.put(x + "," + y + "," + z, tile);
	}

	/** Generates the chunk anew, dropping all that was built in it. */
	public boolean regenerateChunk(final int cx, final int cz) {
		getChunkAt(cx, cz).generate();
		synchronized (this) {
			for (final Iterator<String> it = tiles.keySet().iterator(); it.hasNext();) {
				final String[] xyz = it.next().split(",");
				if (Integer.parseInt(xyz[0]) >> 4 == cx && Integer.parseInt(xyz[2]) >> 4 == cz) it.remove();
			}
		}
		return true;
	}

	public synchronized Chunk[] getLoadedChunks() {
		final List<Chunk> res = new ArrayList<Chunk>();
		for (final Chunk chunk : chunks.values()) {
			if (chunk.loaded) res.add(chunk);
		}
		return res.toArray(new Chunk[res.size()]);
	}

	public Block getBlockAt(final int x, final int y, final int z) {
		return new Block(this, x, y, z);
	}

	public int getBlockTypeIdAt(final int x, final int y, final int z) {
		return getBlockAt(x, y, z).getTypeId();
	}

	/** The y above the highest block that is not air. */
	public int getHighestBlockYAt(final int x, final int z) {
		final Chunk chunk = getChunkAt(x >> 4, z >> 4);
		for (int y = Chunk.HEIGHT - 1; y >= 0; y--) {
			if (chunk.ids[Chunk.index(x, y, z)] != 0) return y + 1;
		}
		return 0;
	}

	/** The block above the highest one that is not air, as Bukkit gives it. */
	public Block getHighestBlockAt(final int x, final int z) {
		return getBlockAt(x, getHighestBlockYAt(x, z), z);
	}

	public Biome getBiome(final int x, final int z) {
		return getChunkAt(x >> 4, z >> 4).biomes[(x & 15) * 16 + (z & 15)];
	}

	public void setBiome(final int x, final int z, final Biome biome) {
		getChunkAt(x >> 4, z >> 4).biomes[(x & 15) * 16 + (z & 15)] = biome;
	}

	/**
	 * The stack lands exactly at the location in this stub, unlike Bukkit, which adds a random
	 * offset.
	 */
	public synchronized Item dropItemNaturally(final Location location, final ItemStack stack) {
		final Item item = new Item(location, stack.clone());
		items.add(item);
		return item;
	}

	/** Stand-in: the items lying in the block at x, y, z. */
	public synchronized List<Item> getItemsAt(final int x, final int y, final int z) {
		final List<Item> res = new ArrayList<Item>();
		for (final Item item : items) {
			final Location loc = item.getLocation();
			if (loc.getBlockX() == x && loc.getBlockY() == y && loc.getBlockZ() == z) res.add(item);
		}
		return res;
	}

	public Location getSpawnLocation() {
		return spawn.clone();
	}

	@Override
	public String toString() {
		return "World{name=" + name + "}";
	}
}
