package org.bukkit.event;

/**
 * Stand-in for an event that listeners may cancel.
 */
public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
