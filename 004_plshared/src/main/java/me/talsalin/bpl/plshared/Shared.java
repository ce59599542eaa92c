package me.talsalin.bpl.plshared;

import org.bukkit.plugin.Plugin;

/**
 * The plug-in that runs the library's tasks, set by the plug-in that uses the library.
 */
public class Shared {

	/**
	 * Static, so one plug-in per loaded class; a later setPlugin replaces the earlier.
	 */
	private static Plugin plugin = null;

	/**
	 * Null until a plug-in is set.
	 */
	public static Plugin getPlugin() {
		return plugin;
	}

	public static void setPlugin(final Plugin plugin) {
		Shared.plugin = plugin;
	}

}
