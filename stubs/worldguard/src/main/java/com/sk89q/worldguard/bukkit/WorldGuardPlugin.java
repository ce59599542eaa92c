package com.sk89q.worldguard.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

/**
 * Stand-in for the WorldGuard plug-in. A world's regions are read, when first asked for, from
 * plugins/WorldGuard/worlds/WORLD/regions.yml:
 * <pre>
 * regions:
 *   r1: {min: [0, 0, 0], max: [10, 255, 10], owners: [alice], members: [carl]}
 * </pre>
 */
public class WorldGuardPlugin extends JavaPlugin {
	private final Map<String, RegionManager> managers = new HashMap<String, RegionManager>();

	public synchronized RegionManager getRegionManager(final World world) {
		RegionManager manager = managers.get(world.getName());
		if (manager == null) {
			manager = new RegionManager();
			final File file = new File(getDataFolder(), "worlds" + File.separator + world.getName() + File.separator + "regions.yml");
			final ConfigurationSection regions = YamlConfiguration.loadConfiguration(file).getConfigurationSection("regions");
			if (regions != null) {
				for (final String id : regions.getKeys(false)) {
					final ConfigurationSection def = regions.getConfigurationSection(id);
					final ProtectedRegion region = new ProtectedRegion(id, vector(def.getList("min")), vector(def.getList("max")));
					for (final String name : def.getStringList("owners")) region.getOwners().addPlayer(name);
					for (final String name : def.getStringList("members")) region.getMembers().addPlayer(name);
					manager.addRegion(region);
				}
			}
			managers.put(world.getName(), manager);
		}
		return manager;
	}

	/**
	 * A corner is read as a three-number list [x, y, z]; WorldGuard's own regions.yml stores
	 * corners as maps with x, y and z keys.
	 */
	private static BlockVector vector(final List<?> xyz) {
		return new BlockVector(((Number) xyz.get(0)).intValue(), ((Number) xyz.get(1)).intValue(), ((Number) xyz.get(2)).intValue());
	}

	public LocalPlayer wrapPlayer(final Player player) {
		return new LocalPlayer(player.getName());
	}
}
