package org.bukkit.event;

/**
 * Stand-in for Bukkit's event base: the plugin manager finds the listeners by the event's class.
 */
public abstract class Event {
	public enum Result {
		DENY, DEFAULT, ALLOW
	}

	public String getEventName() {
		return getClass().getSimpleName();
	}
}
