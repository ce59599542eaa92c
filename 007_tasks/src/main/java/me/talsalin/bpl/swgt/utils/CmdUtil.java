/*
 * Permission check where a null sender has none; the null test short-circuits, so hasPermission is
 * never called on null.
 */
package me.talsalin.bpl.swgt.utils;

import org.bukkit.command.CommandSender;

public class CmdUtil {

	/**
	 * No sender has no permission.
	 */
	public static boolean hasPermission(final CommandSender sender, final String permission) {
		return sender != null && sender.hasPermission(permission);
	}

}
