package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler, driven by {@link #tick()}: sync tasks run on the thread that ticks
 * (the main thread), async tasks start on worker threads at their tick. A delay below one tick means
 * the next tick.
 */
public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<Task>();
	private final List<Future<?>> running = new ArrayList<Future<?>>();
	private long currentTick;
	private int nextId = 1;
	private final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(final Runnable r) {
			final Thread thread = new Thread(r, "Scheduler worker");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final class Task implements BukkitTask {
		final int id;
		final Plugin owner;
		final Runnable runnable;
		final boolean sync;
		final long period;
		long nextRun;
		volatile boolean cancelled;

		Task(final Plugin owner, final Runnable runnable, final boolean sync, final long delay, final long period) {
			this.id = nextId++;
			this.owner = owner;
			this.runnable = runnable;
			this.sync = sync;
			this.period = period;
			this.nextRun = currentTick + Math.max(1, delay);
		}

		public int getTaskId() { return id; }
	}

	private synchronized Task add(final Plugin plugin, final Runnable runnable, final boolean sync, final long delay, final long period) {
		// Bukkit throws IllegalPluginAccessException for a disabled plug-in and
		// IllegalArgumentException for a null plug-in or runnable.
		if (plugin == null || !plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
		final Task task = new Task(plugin, runnable, sync, delay, period);
		tasks.add(task);
		return task;
	}

	public int scheduleSyncDelayedTask(final Plugin plugin, final Runnable task, final long delay) {
		return add(plugin, task, true, delay, -1).id;
	}

	public int scheduleSyncDelayedTask(final Plugin plugin, final Runnable task) {
		return scheduleSyncDelayedTask(plugin, task, 0);
	}

	public int scheduleSyncRepeatingTask(final Plugin plugin, final Runnable task, final long delay, final long period) {
		// A negative period repeats every tick here; Bukkit turns zero into one but makes any
		// negative period a single run.
		return add(plugin, task, true, delay, Math.max(1, period)).id;
	}

	public BukkitTask runTaskAsynchronously(final Plugin plugin, final Runnable task) {
		return add(plugin, task, false, 0, -1);
	}

	public BukkitTask runTaskLaterAsynchronously(final Plugin plugin, final Runnable task, final long delay) {
		return add(plugin, task, false, delay, -1);
	}

	public synchronized void cancelTask(final int taskId) {
		for (final Task task : tasks) {
			if (task.id == taskId) task.cancelled = true;
		}
	}

	public synchronized void cancelTasks(final Plugin plugin) {
		for (final Task task : tasks) {
			if (task.owner == plugin) task.cancelled = true;
		}
	}

	/** Stand-in: runs one tick, the due tasks in the order they were scheduled. */
	public void tick() {
		final List<Task> due = new ArrayList<Task>();
		synchronized (this) {
			currentTick++;
			for (final Task task : tasks) {
				if (task.nextRun <= currentTick) due.add(task);
			}
		}
		for (final Task task : due) {
			if (task.cancelled) continue;
			if (task.sync) run(task);
			else {
				synchronized (running) {
					running.add(workers.submit(new Runnable() {
						public void run() {
							BukkitScheduler.this.run(task);
						}
					}));
				}
			}
			if (task.period > 0) task.nextRun += task.period;
			else task.cancelled = true;
		}
		synchronized (this) {
			for (int i = tasks.size() - 1; i >= 0; i--) {
				if (tasks.get(i).cancelled) tasks.remove(i);
			}
		}
	}

	private void run(final Task task) {
		try {
			task.runnable.run();
		} catch (final Throwable t) {
			Bukkit.getLogger().log(Level.WARNING, "Task #" + task.id + " for " + task.owner.getDescription().getFullName() + " generated an exception", t);
		}
	}

	/** Stand-in: waits (a minute at most) until the async tasks started so far have ended. */
	public void waitForAsyncTasks() {
		final long end = System.currentTimeMillis() + 60000;
		while (true) {
			final Future<?> future;
			synchronized (running) {
				if (running.isEmpty()) return;
				future = running.remove(0);
			}
			try {
				future.get(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			} catch (final Exception e) {
				if (System.currentTimeMillis() >= end) return;
			}
		}
	}

	/** Stand-in: stops the worker threads when the server stops. */
	public void shutdown() {
		workers.shutdownNow();
	}
}
