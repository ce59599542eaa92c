package org.bukkit.block;

/**
 * Stand-in for Bukkit's biomes.
 */
public enum Biome {
	/**
	 * Holds only some of Bukkit's biomes.
	 */
	PLAINS, DESERT, FOREST, TAIGA, SWAMPLAND, OCEAN, RIVER, BEACH, JUNGLE, MUSHROOM_ISLAND, EXTREME_HILLS, ICE_PLAINS
}
