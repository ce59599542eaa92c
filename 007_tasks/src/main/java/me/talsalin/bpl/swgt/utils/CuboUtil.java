/*
 * Measures a WorldGuard region's bounding box in blocks along each axis.
 */
package me.talsalin.bpl.swgt.utils;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class CuboUtil {

	/**
	 * Sizes along x, y and z, bounds inclusive.
	 */
	public static int[] getDimensions(final ProtectedRegion region) {
		final BlockVector min = region.getMinimumPoint();
		final BlockVector max = region.getMaximumPoint();
		// Adding one counts both bounds: x from 100 to 110 gives 11 blocks, and equal bounds give
		// 1.
		return new int[]{max.getBlockX() - min.getBlockX() + 1, max.getBlockY() - min.getBlockY() + 1, max.getBlockZ() - min.getBlockZ() + 1};
	}

}
