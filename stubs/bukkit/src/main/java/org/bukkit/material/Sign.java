package org.bukkit.material;

import org.bukkit.block.BlockFace;

/**
 * Stand-in for sign data: a sign post stands on the block below, a wall sign (2-5: facing north,
 * south, west, east) hangs on the block behind it.
 */
public class Sign extends MaterialData implements Attachable {
	public Sign(final int type, final byte data) {
		super(type, data);
	}

	public BlockFace getAttachedFace() {
		if (getItemTypeId() == 63) return BlockFace.DOWN;
		switch (getData()) {
		case 2: return BlockFace.SOUTH;
		case 3: return BlockFace.NORTH;
		case 4: return BlockFace.EAST;
		// Bukkit gives null outside 2-5.
		default: return BlockFace.WEST;
		}
	}
}
