package me.talsalin.bpl.plshared.economy.chestshop;

import me.talsalin.bpl.plshared.economy.manager.ConsumerEconomyManager;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Binds chest shops to the plug-in that runs their tasks and the economy they pay with.
 */
public class ChestShopManager {

	public final Plugin plugin;

	/**
	 * Set once when the manager is made; the economy the shops pay through.
	 */
	private final ConsumerEconomyManager economyManager;

	public ChestShopManager(final Plugin plugin, final ConsumerEconomyManager economyManager) {
		this.plugin = plugin;
		this.economyManager = economyManager;
	}

	public ChestShopSignProperties getSignProperties(final String[] lines) {
		// The sign lines are parsed again on each call; nothing is cached.
		return new ChestShopSignProperties(lines);
	}

	/**
	 * Override to e.g. check parent permissions.
	 */
	public boolean hasPermission(final Player player, final String permission) {
		return player.hasPermission(permission);
	}

	public ConsumerEconomyManager getEconomyManager() {
		return economyManager;
	}

}
