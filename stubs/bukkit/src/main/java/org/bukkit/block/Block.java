package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Stand-in for a Bukkit block: a view on one position of a world's chunks.
 */
public class Block {
	private final World world;
	private final int x, y, z;

	public Block(final World world, final int x, final int y, final int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Chunk getChunk() {
		return world.getChunkAt(x >> 4, z >> 4);
	}

	public int getTypeId() {
		if (y < 0 || y >= Chunk.HEIGHT) return 0;
		return getChunk().typeIdAt(x, y, z);
	}

	public byte getData() {
		if (y < 0 || y >= Chunk.HEIGHT) return 0;
		return getChunk().dataAt(x, y, z);
	}

	public Material getType() {
		return Material.getMaterial(getTypeId());
	}

	/**
	 * applyPhysics is ignored in this stub; Bukkit updates neighbouring blocks when it is true.
	 */
	public boolean setTypeIdAndData(final int id, final byte data, final boolean applyPhysics) {
		if (y < 0 || y >= Chunk.HEIGHT) return false;
		// A new type drops what the old block held (sign lines, an inventory).
		if (getTypeId() != id) world.setTile(x, y, z, null);
		getChunk().set(x, y, z, id, data);
		return true;
	}

	public boolean setTypeId(final int id) {
		return setTypeIdAndData(id, (byte) 0, true);
	}

	public void setData(final byte data) {
		setTypeIdAndData(getTypeId(), data, true);
	}

	public Block getRelative(final int dx, final int dy, final int dz) {
		return new Block(world, x + dx, y + dy, z + dz);
	}

	public Block getRelative(final BlockFace face) {
		return getRelative(face.getModX(), face.getModY(), face.getModZ());
	}

	/** A snapshot of the block: a Sign for signs, a Chest for chests. */
	public BlockState getState() {
		final int id = getTypeId();
		if (id == Material.SIGN_POST.getId() || id == Material.WALL_SIGN.getId()) return new Sign(this);
		if (id == Material.CHEST.getId() || id == Material.TRAPPED_CHEST.getId()) return new Chest(this);
		return new BlockState(this);
	}

	public Biome getBiome() {
		return world.getBiome(x, z);
	}

	/**
	 * A plain light model: what the block gives off itself (torches, glowstone, lava), else full sky light
	 * for air with nothing above it, else none.
	 */
	public byte getLightLevel() {
		final int id = getTypeId();
		if (id == Material.TORCH.getId()) return 14;
		if (id == Material.GLOWSTONE.getId() || id == Material.LAVA.getId() || id == Material.STATIONARY_LAVA.getId()) return 15;
		if (id == 0 && y >= world.getHighestBlockYAt(x, z)) return 15;
		return 0;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof Block)) return false;
		final Block o = (Block) obj;
		return world == o.world && x == o.x && y == o.y && z == o.z;
	}

	@Override
	public int hashCode() {
		return (y * 31 + x) * 31 + z;
	}

	@Override
	public String toString() {
		return "Block{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getTypeId() + ":" + getData() + "}";
	}
}
