/*
 * Fetches the loaded WorldGuard plug-in from Bukkit's plugin manager.
 */
package me.talsalin.bpl.swgt.utils;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class Utils {

	/**
	 * Null when WorldGuard is not loaded.
	 */
	public static WorldGuardPlugin getWorldGuard() {
		final Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
		// instanceof is false for null, so an absent plug-in and a plug-in of another class both
		// yield null.
		return plugin instanceof WorldGuardPlugin ? (WorldGuardPlugin) plugin : null;
	}

}
