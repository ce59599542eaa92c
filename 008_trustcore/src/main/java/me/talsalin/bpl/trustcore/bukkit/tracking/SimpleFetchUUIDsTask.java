/*
 * Runs a background pass that takes stored names whose last fetch predates the current start time.
 * It looks them up in batches of up to 50 through MojangLookup and writes the resulting player
 * contexts into the tracking table. Static state under taskLock caps how many tasks run at once,
 * numbers each task and records lastStart. Every iteration compares last_fetch against lastStart,
 * so names already stamped during this run are not picked again. startNewTask reserves a slot and
 * schedules run() asynchronously; run then loops over iterations with pauses, reports progress to
 * its listeners and releases the slot when it ends.
 */
package me.talsalin.bpl.trustcore.bukkit.tracking;

import com.avaje.ebean.EbeanServer;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import me.talsalin.bpl.trustcore.bukkit.TrustCorePlugin;
import me.talsalin.bpl.trustcore.bukkit.task.StatusUpdater;
import me.talsalin.bpl.trustcore.time.monotonic.Monotonic;
import me.talsalin.bpl.trustcore.tracking.PlayerContext;
import me.talsalin.bpl.trustcore.tracking.TrackingId;
import me.talsalin.bpl.trustcore.tracking.lookup.MojangLookup;
import me.talsalin.bpl.trustcore.tracking.storage.TempTrackingStatic;
import me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean.TrackingFetchNames;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * One-time task for cautious filling of UUIDs into database.
 *
 */
public class SimpleFetchUUIDsTask extends StatusUpdater implements Runnable {
	
	/** Lock for the static task bookkeeping and table updates. */
	private static final Object taskLock = new Object();
	/**
	 * Only ever increases, so each started task gets a distinct number beginning at 1.
	 */
	private static int taskNumHigh = 0;
	
	/** Maximum number of tasks running at the same time. */
	private static final int maxNumTasks = 1;
	
	/**
	 * Incremented when startNewTask reserves a slot and decremented when run() finishes, so it
	 * counts reserved slots rather than threads.
	 */
	private static int numTasks = 0; 
	/**
	 * Set when the count rises to one and cleared when it drops back to zero, so overlapping tasks
	 * share one cutoff time.
	 */
	private static Timestamp lastStart = null;
	

	/**
	 * This runs a SimpleFetchUUIDsTask. This registers the given listener (and the console) to keep track of status messages.
	 * @return If a new task has been started.
	 */
	public static boolean startNewTask(CommandSender listener){
		final int taskNum;
		synchronized (taskLock) {
			// When every slot is taken, nothing is scheduled and the caller gets false; with a
			// limit of 1, a second request made while a task is active is refused.
			if (numTasks >= maxNumTasks) return false;
			numTasks++;
			taskNumHigh++;
			taskNum = taskNumHigh;
			if (numTasks == 1){
				lastStart = new Timestamp(Monotonic.synchMillis());
			}
		}
		final Server server = Bukkit.getServer();
		final SimpleFetchUUIDsTask task = new SimpleFetchUUIDsTask(taskNum);
		task.addStatusListener(listener);
		// The console is added only when it is not already the listener, so it does not receive
		// every message twice.
		if (!server.getConsoleSender().equals(listener)) task.addStatusListener(server.getConsoleSender());
		server.getScheduler().runTaskAsynchronously(TrustCorePlugin.getPluginInstance(), task);
		return true;
	}
	
	/** Additional values for tracking entries. */
	private final String[][] additional = new String[][]{{
		TrackingId.KEY_FETCH_SOURCE, TrackingId.VALUE_FETCH_SOURCE_REMOTE_MOJANG
	}, {
		TrackingId.KEY_FETCH_CONTEXT, TrackingId.VALUE_FETCH_CONTEXT_TASK
	}, {
		TrackingId.KEY_VERSION_SERVER, Bukkit.getServer().getVersion()
	}, {
		TrackingId.KEY_VERSION_BUKKIT, Bukkit.getServer().getBukkitVersion()
	}, 
	};
	
	/** Number of this task. */
	private final int taskNumber;
	
	/** Error count within the current iteration. */
	private int errorCountIteration = 0;
	
	/** Overall count regardless of iterations. */
	private int countLookedUp = 0;
	/** Overall count regardless of iterations. */
	private int countTotal = 0;
	/** Overall total, regardless of number of iterations. */
	private int countErrors = 0;
	
	private int successfulIterations = 0;
	
	/** Time of last status update. */
	private long lastProgressUpdate = Monotonic.synchMillis();
	
	public SimpleFetchUUIDsTask(int taskNumber) {
		statusUpdatePrefix = "[TrustCore] UUID fetching task " + taskNumber + ": ";
		this.taskNumber = taskNumber;
	}

	@Override
	public void run() {
		int numTasks;
		synchronized (taskLock) {
			numTasks = SimpleFetchUUIDsTask.numTasks;
			if (numTasks > maxNumTasks) {
				sendStatusUpdate("Aborting due to number of active tasks.");
				return;
			}
		}
		sendStatusUpdate("Run " + ((numTasks > 1) ? "(" + (numTasks - 1) + " already running)" : "") + "...");
		for (boolean open = true; open;){
			try {
				open = iterate();
				successfulIterations ++;
				updateProgress();
				if (errorCountIteration == 0) {
					// Pauses one second after most iterations, and 4000 + 1000 * numTasks ms after
					// every fourth one; with one task that is 5 seconds. numTasks here is the
					// local snapshot taken at the start of run().
					if (successfulIterations % 4 == 0) Thread.sleep(4000 + 1000 * numTasks); // + delay if still active.
					else Thread.sleep(1000L);
				}
				errorCountIteration = 0;
			} catch (Throwable t) {
				// Any throwable ends the loop after it is logged. Listeners are told only when the
				// error counts as an abort, which an interruption always does, and only while the
				// plugin is enabled.
				countErrors ++;
				errorCountIteration ++;
				final String tag;
				final boolean abort;
				if (t instanceof InterruptedException) {
					tag = "was interrupted";
					abort = true;
				} else {
					tag = "encountered an exception";
					abort = errorCountIteration > 3;
				}
				TrustCorePlugin.getLoggerInstance().log(Level.SEVERE, "UUID fetching task " + taskNumber + " " + tag + ":", t);
				if (abort && TrustCorePlugin.getPluginInstance().isEnabled()) sendStatusUpdate("Abort because this task " + tag + " - see server log.");
				break;
			}
		}
		synchronized (taskLock) {
			// Releasing the slot is clamped at zero, and when the last slot is freed the shared
			// cutoff is reset for the next start.
			SimpleFetchUUIDsTask.numTasks = Math.max(0, SimpleFetchUUIDsTask.numTasks - 1);
			if (SimpleFetchUUIDsTask.numTasks == 0) lastStart = null;
		}
		if (TrustCorePlugin.getPluginInstance().isEnabled()) sendStatusUpdate(getProgressMessage("Task ended: "));
	}

	private void updateProgress() {
		final long time = Monotonic.synchMillis();
		// Progress is checked after each iteration but reported at most once every 10 seconds.
		if (time - lastProgressUpdate > 10000){
			lastProgressUpdate = time;
			sendStatusUpdate(getProgressMessage("Processing... "));
		}
	}

	private String getProgressMessage(String prefix) {
		// Yields text such as "Processing... 42 received for 50 candidates.", adding the error
		// count only when it is above zero.
		return prefix + countLookedUp + " received for " + countTotal + " candidates" + ((countErrors > 0) ? ", " + countErrors + " errors with undefined consequences :p" : "") + ".";
	}

	/**
	 * Run one iteration.
	 * @return If another iteration should follow.
	 */
	private boolean iterate() {
		final Timestamp timeIterate = new Timestamp(Monotonic.synchMillis());
		final EbeanServer database = TrustCorePlugin.getPluginInstance().getDatabase();
		final Set<String> names = new LinkedHashSet<String>(50);
		synchronized (names) {
			// Each selected row is stamped with this iteration's time and saved before the remote
			// lookup. The next query therefore skips it even if the lookup fails. This relies on
			// lastStart having been set by startNewTask.
			final List<TrackingFetchNames> candidates = database.find(TrackingFetchNames.class).where().lt("last_fetch", lastStart).setMaxRows(50).findList();
			countTotal += candidates.size();
			if (candidates == null || candidates.isEmpty()) {
				// Reported only when no candidate was found during the whole run.
				if (countTotal == 0) sendStatusUpdate("No more to fetch.");
				return false;
			}
			for (TrackingFetchNames bean : candidates){
				// Names are lowercased into a set, so names that differ only in case cause a
				// single lookup.
				names.add(bean.getName().toLowerCase());
				bean.setLastFetch(timeIterate);
				database.update(bean);
			}
			candidates.clear();
		}
		// The lookup time, not the selection time, is what gets recorded on the tracking entries.
		final Timestamp timeLookup = new Timestamp(Monotonic.synchMillis());
		final Collection<PlayerContext> fetched = MojangLookup.lookupInfoForName(names);
		if (fetched == null) throw new RuntimeException("TODO: Pass through underlying exception.");
		countLookedUp  += fetched.size();
		for (PlayerContext context : fetched) updateTrackingTable(context, timeLookup, database);
		fetched.clear();
		return true;
	}

	private void updateTrackingTable(PlayerContext context, Timestamp lastFetch, EbeanServer database) {
		Integer id = null;
		// Makes up to four attempts, sleeping 10, 15 and then 20 seconds after the first three
		// failures. A fourth failure or an interruption is rethrown wrapped in a RuntimeException,
		// which ends the run loop.
		for (int i = 0; i < 4; i ++){
			try{
				id = TempTrackingStatic.latestMainTableEntry(context.getUUIDString(), database);
			} catch (Throwable t){
				if ((t instanceof InterruptedException) || (i == 3)) {
					throw new RuntimeException(t);
				}
				// Sleep and retry.
				final int millis = 10000 + i * 5000;
				sendStatusUpdate("Sleep " + millis / 1000 + "seconds due to an exception (" + t.getClass().getName() + ")...");
				try {
					Thread.sleep(millis);
				} catch (InterruptedException ie){
					throw new RuntimeException(ie);
				}
				continue;
			}
			break;
		}
		synchronized (taskLock) {
			// Table writes are serialised across tasks by taskLock; a missing entry is created
			// with the additional server and fetch-source values.
			if (id == null) TempTrackingStatic.createNewTrackingTableEntry(context, lastFetch, additional, database);
			else checkUpdateTrackingTableEntry(context, lastFetch, id, additional, database);
		}
	}

	private void checkUpdateTrackingTableEntry(PlayerContext context, Timestamp lastFetch, Integer id, String[][] additional, EbeanServer database) {
		// No checks implemented yet.
	}
	
	
}
