package org.bukkit.event;

/**
 * Stand-in for Bukkit's list of an event class's handlers. Events hold one each, as Bukkit asks of
 * them; the stand-in's plugin manager finds the listeners by the event's class instead.
 */
public class HandlerList {
}
