package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's static access to the one server.
 */
public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() { return server; }

	/** The stand-in lets a stopped server go, so that another may start in the same JVM. */
	public static void setServer(final Server server) {
		// Bukkit refuses a second server; this stub replaces it.
		Bukkit.server = server;
	}

	public static Logger getLogger() { return server.getLogger(); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static boolean isPrimaryThread() { return server.isPrimaryThread(); }
	public static Player getPlayerExact(final String name) { return server.getPlayerExact(name); }
	public static World getWorld(final String name) { return server.getWorld(name); }
}
