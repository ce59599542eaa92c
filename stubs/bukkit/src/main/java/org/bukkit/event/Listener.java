package org.bukkit.event;

/**
 * Stand-in marker for classes with {@link EventHandler} methods.
 */
public interface Listener {
}
