package org.bukkit.configuration;

/**
 * Stand-in for Bukkit's in-memory configuration: the root section.
 */
public class MemoryConfiguration extends MemorySection {
}
