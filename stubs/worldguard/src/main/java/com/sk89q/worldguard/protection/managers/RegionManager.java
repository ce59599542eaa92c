package com.sk89q.worldguard.protection.managers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

/**
 * Stand-in for the regions of one world, by lower-case id.
 */
public class RegionManager {
	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<String, ProtectedRegion>();

	public void addRegion(final ProtectedRegion region) {
		regions.put(region.getId(), region);
	}

	public ProtectedRegion getRegion(final String id) {
		return regions.get(id.toLowerCase());
	}

	public Map<String, ProtectedRegion> getRegions() {
		return regions;
	}

	public ApplicableRegionSet getApplicableRegions(final Location loc) {
		final List<ProtectedRegion> res = new ArrayList<ProtectedRegion>();
		for (final ProtectedRegion region : regions.values()) {
			if (region.contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) res.add(region);
		}
		return new ApplicableRegionSet(res);
	}
}
