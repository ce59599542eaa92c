package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the event of a player leaving.
 */
public class PlayerQuitEvent extends PlayerEvent {
	private String quitMessage;

	public PlayerQuitEvent(final Player player, final String quitMessage) {
		super(player);
		this.quitMessage = quitMessage;
	}

	public String getQuitMessage() { return quitMessage; }
}
