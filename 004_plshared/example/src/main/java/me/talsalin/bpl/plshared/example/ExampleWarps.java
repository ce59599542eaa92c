/*
 * Backs /warp with warps read from the plug-in's config.yml and acts as both the warp and the
 * permission provider that WarpUtil is given. The constructor loads every entry under the warps
 * section into a map. onCommand hands a player's arguments to WarpUtil and then saves the config.
 * Tab completion goes the same way for players only.
 */
package me.talsalin.bpl.plshared.example;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.talsalin.bpl.plshared.permissions.PermissionProvider;
import me.talsalin.bpl.plshared.teleport.TeleMan;
import me.talsalin.bpl.plshared.warp.WarpLocation;
import me.talsalin.bpl.plshared.warp.WarpProvider;
import me.talsalin.bpl.plshared.warp.WarpUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * /warp for players, with the warps kept under "warps" in the plug-in's config.yml.
 */
public class ExampleWarps implements WarpProvider, PermissionProvider, CommandExecutor, TabCompleter {

	private static final String KEY = "warps";

	private final JavaPlugin plugin;

	/**
	 * Maps each lower-cased warp name to its warp, kept in the order the config lists them.
	 */
	private final Map<String, WarpLocation> warps = new LinkedHashMap<String, WarpLocation>();

	private final TeleMan teleMan = new TeleMan();

	public ExampleWarps(final JavaPlugin plugin) {
		this.plugin = plugin;
		final ConfigurationSection section = plugin.getConfig().getConfigurationSection(KEY);
		if (section != null) {
			for (final String key : section.getKeys(false)) {
				// Keyed by the name the section holds: the key is the name with its dots escaped.
				final WarpLocation warp = new WarpLocation(section.getConfigurationSection(key));
				// Because of the lower-casing, a later entry whose name differs only in case
				// replaces the earlier one.
				warps.put(warp.warpName.toLowerCase(), warp);
			}
		}
	}

	public Map<String, WarpLocation> getWarpMap() {
		// Returns the map itself rather than a copy, so changes made through it are what this
		// object holds.
		return warps;
	}

	public Collection<WarpLocation> getWarpCollection() {
		return warps.values();
	}

	public ConfigurationSection getWarpConfig() {
		return plugin.getConfig();
	}

	public String getWarpConfigKey() {
		return KEY;
	}

	public TeleMan getTeleMan() {
		return teleMan;
	}

	/**
	 * Permission checks go straight to the sender, so ops and per-player grants count as the
	 * server sets them.
	 */
	public boolean hasPermission(final CommandSender sender, final String permission) {
		return sender.hasPermission(permission);
	}

	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
		// Returning false for a non-player lets the server answer with the command's usage.
		if (!(sender instanceof Player)) return false;
		final boolean res = WarpUtil.processWarpCommand((Player) sender, args, this, this);
		// The config is saved after every player command, even one that failed or changed nothing.
		plugin.saveConfig();
		return res;
	}

	public List<String> onTabComplete(final CommandSender sender, final Command command, final String alias, final String[] args) {
		// A null result for non-players leaves completion to the server's default.
		return sender instanceof Player ? WarpUtil.processWarpTabComplete((Player) sender, args, this, this) : null;
	}

}
