package com.sk89q.worldedit;

/**
 * Stand-in for WorldEdit's block position.
 */
public class BlockVector {
	private final int x, y, z;

	public BlockVector(final int x, final int y, final int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getBlockX() { return x; }
	public int getBlockY() { return y; }
	public int getBlockZ() { return z; }

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
