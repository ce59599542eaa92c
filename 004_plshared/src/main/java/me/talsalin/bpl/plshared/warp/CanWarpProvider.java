package me.talsalin.bpl.plshared.warp;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Place rules for warps, checked on top of the permissions when a WarpProvider also implements this.
 */
public interface CanWarpProvider {

	public boolean canWarpFrom(Player player);

	public boolean canWarpTo(Player player, WarpLocation warp);

	public boolean canSetPrivateWarpAt(Player player, Location location, String warpName);

	public boolean canSetPublicWarpAt(Player player, Location location, String warpName);

	/**
	 * names holds the players the warp would be shared with.
	 */
	public boolean canShareWarp(Player player, WarpLocation warp, Set<String> names);

}
