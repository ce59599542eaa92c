package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for a scheduled task.
 */
public interface BukkitTask {
	int getTaskId();

	Plugin getOwner();

	boolean isSync();

	void cancel();
}
