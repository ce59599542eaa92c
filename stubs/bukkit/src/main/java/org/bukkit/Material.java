package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Bukkit's materials with the old numeric ids: those the project and its tests use.
 */
public enum Material {
	AIR(0, false), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAPLING(6, false), BEDROCK(7),
	WATER(8, false), STATIONARY_WATER(9, false), LAVA(10, false), STATIONARY_LAVA(11, false), SAND(12), GRAVEL(13),
	LOG(17), LEAVES(18), GLASS(20), LONG_GRASS(31, false), WOOL(35), YELLOW_FLOWER(37, false), RED_ROSE(38, false),
	BROWN_MUSHROOM(39, false), RED_MUSHROOM(40, false), GOLD_BLOCK(41), IRON_BLOCK(42), TORCH(50, false), CHEST(54),
	CROPS(59, false), SIGN_POST(63, false), LADDER(65, false), WALL_SIGN(68, false), LEVER(69, false),
	STONE_BUTTON(77, false), SNOW(78, false), FENCE(85), GLOWSTONE(89), PUMPKIN_STEM(104, false),
	MELON_STEM(105, false), NETHER_WARTS(115, false), TRAPPED_CHEST(146), CARPET(171, false),
	IRON_INGOT(265), GOLD_INGOT(266), DIAMOND(264), SIGN(323);

	private static final Map<Integer, Material> BY_ID = new HashMap<Integer, Material>();
	static {
		for (final Material m : values()) BY_ID.put(m.id, m);
	}

	private final int id;
	private final boolean solid;

	private Material(final int id) {
		this(id, true);
	}

	private Material(final int id, final boolean solid) {
		this.id = id;
		this.solid = solid;
	}

	public int getId() {
		return id;
	}

	public boolean isBlock() {
		return id < 256;
	}

	public boolean isSolid() {
		return solid && isBlock();
	}

	public static Material getMaterial(final int id) {
		return BY_ID.get(id);
	}
}
