package me.talsalin.bpl.plshared.sync;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Runs tasks off the main thread, on the scheduler's workers.
 */
public class AsyncTaskManager {

	private final Plugin plugin;

	public AsyncTaskManager(final Plugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * @return False if the task could not be started, e.g. with the plug-in disabled.
	 */
	public boolean addTask(final Runnable task) {
		// Bukkit refuses tasks from a disabled plug-in. The task runs off the main thread, so it
		// must not call the parts of the Bukkit API bound to it.
		if (!plugin.isEnabled()) return false;
		return Bukkit.getScheduler().runTaskAsynchronously(plugin, task).getTaskId() != -1;
	}

}
