package org.bukkit.material;

import org.bukkit.block.BlockFace;

/**
 * Stand-in for torch data: 1-4 on a wall (facing east, west, south, north), 5 standing.
 */
public class Torch extends MaterialData implements Attachable {
	public Torch(final int type, final byte data) {
		super(type, data);
	}

	public BlockFace getAttachedFace() {
		switch (getData()) {
		case 1: return BlockFace.WEST;
		case 2: return BlockFace.EAST;
		case 3: return BlockFace.NORTH;
		case 4: return BlockFace.SOUTH;
		default: return BlockFace.DOWN;
		}
	}
}
