package me.talsalin.bpl.swgt.settings;

import java.util.HashMap;
import java.util.Map;

import me.talsalin.bpl.swgt.items.BlockSpec;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Constants {

	/**
	 * The four horizontal faces first (neighbours of a chest), then up and down.
	 */
	public static final BlockFace[] orthogonalFaces = new BlockFace[]{
		BlockFace.NORTH,
		BlockFace.EAST,
		BlockFace.SOUTH,
		BlockFace.WEST,
		BlockFace.UP,
		BlockFace.DOWN,
	};

	/**
	 * Blocks that rest on a neighbour without being Attachable, mapped to the face of that neighbour,
	 * which has to be copied first. Every data value counts.
	 */
	public static final Map<BlockSpec, BlockFace> updateMap = new HashMap<BlockSpec, BlockFace>();
	static {
		for (final Material mat : new Material[]{Material.SAPLING, Material.LONG_GRASS, Material.YELLOW_FLOWER, Material.RED_ROSE,
				Material.BROWN_MUSHROOM, Material.RED_MUSHROOM, Material.CROPS, Material.SNOW, Material.PUMPKIN_STEM,
				Material.MELON_STEM, Material.NETHER_WARTS, Material.CARPET}) {
			// All 16 values the data nibble can hold, so a lookup matches whatever variant the
			// block is in.
			for (int data = 0; data < 16; data++) {
				// Each of these rests on the block below it.
				updateMap.put(new BlockSpec(mat.getId(), (byte) data), BlockFace.DOWN);
			}
		}
	}

}
