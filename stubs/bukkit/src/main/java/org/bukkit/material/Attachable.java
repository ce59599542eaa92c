package org.bukkit.material;

import org.bukkit.block.BlockFace;

/**
 * Stand-in for block data attached to a neighbour.
 */
public interface Attachable {
	BlockFace getAttachedFace();
}
