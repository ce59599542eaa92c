/*
 * Sends a message and its throwable to the server's logger at severe level.
 */
package me.talsalin.bpl.plshared;

import java.util.logging.Level;

import org.bukkit.Bukkit;

public class Logging {

	public static void severe(final String message, final Throwable t) {
		Bukkit.getLogger().log(Level.SEVERE, message, t);
	}

}
