package me.talsalin.bpl.plshared.warp;

import java.util.Collection;
import java.util.Map;

import me.talsalin.bpl.plshared.teleport.TeleMan;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Holds the warps and where they are saved.
 */
public interface WarpProvider {

	/**
	 * Keyed by the trimmed, lower-cased warp name.
	 */
	public Map<String, WarpLocation> getWarpMap();

	public Collection<WarpLocation> getWarpCollection();

	/**
	 * The configuration the warps are written to, under the key.
	 */
	public ConfigurationSection getWarpConfig();

	public String getWarpConfigKey();

	public TeleMan getTeleMan();

}
