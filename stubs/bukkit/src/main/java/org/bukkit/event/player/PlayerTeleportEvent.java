package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Stand-in for the event of a player being teleported, with its cause.
 */
public class PlayerTeleportEvent extends PlayerMoveEvent {
	public enum TeleportCause {
		ENDER_PEARL, COMMAND, PLUGIN, NETHER_PORTAL, END_PORTAL, UNKNOWN
	}

	private final TeleportCause cause;

	public PlayerTeleportEvent(final Player player, final Location from, final Location to, final TeleportCause cause) {
		super(player, from, to);
		this.cause = cause;
	}

	public TeleportCause getCause() {
		return cause;
	}
}
