package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Stand-in for the event of a player being kicked; a kick that goes through is followed by a quit.
 */
public class PlayerKickEvent extends PlayerEvent implements Cancellable {
	private String leaveMessage;
	private String kickReason;
	private boolean cancel;

	public PlayerKickEvent(final Player player, final String kickReason, final String leaveMessage) {
		super(player);
		this.kickReason = kickReason;
		this.leaveMessage = leaveMessage;
	}

	public String getReason() { return kickReason; }
	public void setReason(final String kickReason) { this.kickReason = kickReason; }
	public String getLeaveMessage() { return leaveMessage; }
	public void setLeaveMessage(final String leaveMessage) { this.leaveMessage = leaveMessage; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(final boolean cancel) { this.cancel = cancel; }
}
