package org.bukkit;

import java.util.UUID;

/**
 * Stand-in for a player the server may know without them being online.
 */
public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();

	boolean isOnline();

	boolean hasPlayedBefore();
}
