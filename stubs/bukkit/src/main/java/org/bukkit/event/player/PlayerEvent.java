package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for events about a player.
 */
public abstract class PlayerEvent extends Event {
	protected Player player;

	public PlayerEvent(final Player who) {
		player = who;
	}

	public final Player getPlayer() {
		return player;
	}
}
