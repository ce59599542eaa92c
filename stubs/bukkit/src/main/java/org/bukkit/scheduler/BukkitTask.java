package org.bukkit.scheduler;

/**
 * Stand-in for a scheduled task.
 */
public interface BukkitTask {
	/**
	 * Only the task id; Bukkit's interface also has getOwner and isSync.
	 */
	int getTaskId();
}
