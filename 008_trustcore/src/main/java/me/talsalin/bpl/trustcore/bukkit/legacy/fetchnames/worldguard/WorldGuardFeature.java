/*
 * Feature for the legacy name fetch. Each iterateWork call takes one of the server's worlds and
 * collects every owner and member name from its WorldGuard regions. Its only state is the world
 * list, read at construction, and an index that each call advances; isFinished turns true once the
 * index passes the last world.
 */
package me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.worldguard;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.FetchNameFeature;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

/**
 * Owners and members of all regions, one world an iteration. Constructing throws
 * UnsupportedOperationException when WorldGuard is absent.
 */
public class WorldGuardFeature implements FetchNameFeature {

	/**
	 * Field initialisers run in the constructor, so a missing WorldGuard aborts construction.
	 */
	private final WorldGuardPlugin plugin = getPlugin();

	/**
	 * Read once, at construction.
	 */
	private final List<World> worlds = Bukkit.getServer().getWorlds();

	private int index = 0;

	private static WorldGuardPlugin getPlugin() {
		final Plugin plugin = Bukkit.getPluginManager().getPlugin("WorldGuard");
		if (!(plugin instanceof WorldGuardPlugin)) throw new UnsupportedOperationException("WorldGuard not present.");
		return (WorldGuardPlugin) plugin;
	}

	@Override
	public String getSimpleName() {
		return "WorldGuard";
	}

	/** WorldGuard's regions are read on the main thread. */
	@Override
	public boolean mustRunInPrimaryThread() {
		return true;
	}

	@Override
	public boolean isFinished() {
		// With no worlds this is true before any work is done.
		return index >= worlds.size();
	}

	@Override
	public long suggestDelay() {
		return 50L;
	}

	@Override
	public Collection<String> iterateWork() {
		final Set<String> names = new LinkedHashSet<String>();
		// Past the last world an empty set comes back and the index does not move.
		if (index >= worlds.size()) return names;
		// The post-increment reads the current world and then moves on, so three worlds take three
		// calls.
		for (final ProtectedRegion region : plugin.getRegionManager(worlds.get(index++)).getRegions().values()) {
			// Owners and members merge into one set, so a name found in both, or in several
			// regions, appears once.
			names.addAll(region.getOwners().getPlayers());
			names.addAll(region.getMembers().getPlayers());
		}
		return names;
	}

}
