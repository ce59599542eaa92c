package me.talsalin.bpl.plshared;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Players {

	/**
	 * The online player of that name (any case), or null.
	 */
	public static Player getPlayerExact(final String name) {
		// Partial names do not match; the whole name has to be given.
		return Bukkit.getPlayerExact(name);
	}

}
