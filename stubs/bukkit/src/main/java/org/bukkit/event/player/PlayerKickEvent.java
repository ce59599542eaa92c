package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Stand-in for the event of a player being kicked; a kick that goes through is followed by a quit.
 */
public class PlayerKickEvent extends PlayerEvent implements Cancellable {
	private boolean cancel;

	public PlayerKickEvent(final Player player) {
		super(player);
	}

	public boolean isCancelled() { return cancel; }
	public void setCancelled(final boolean cancel) { this.cancel = cancel; }
}
