package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Stand-in for the event of a player moving.
 */
public class PlayerMoveEvent extends PlayerEvent implements Cancellable {
	private boolean cancel;
	private final Location from;
	/**
	 * Fixed here, while Bukkit lets handlers change the destination with setTo.
	 */
	private final Location to;

	public PlayerMoveEvent(final Player player, final Location from, final Location to) {
		super(player);
		this.from = from;
		this.to = to;
	}

	public Location getFrom() { return from; }
	public Location getTo() { return to; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(final boolean cancel) { this.cancel = cancel; }
}
