/*
 * Drives a set of features step by step, running each step either on the server's primary thread
 * or on an asynchronous scheduler thread, and reschedules itself until no feature is left.
 * Features are sorted by mustRunInPrimaryThread into two queues guarded by featureLock. Each run
 * takes the head of the queue for its own thread kind and calls iterateWork. It hands the result
 * to the subclass hook for that thread kind, then puts the feature back at the tail unless it
 * reports finished. Processing begins only when start() is called, which schedules the first run
 * on the primary thread.
 */
package me.talsalin.bpl.trustcore.bukkit.task.flexible;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import me.talsalin.bpl.trustcore.bukkit.TrustCorePlugin;
import me.talsalin.bpl.trustcore.bukkit.task.StatusUpdater;

import org.bukkit.Bukkit;

/**
 * One-time task for asynchronous workload processing, that is re-scheduling itself.
 * <hr>
 * Call start() and it will take it from there. Implement feeding functions.
 *
 */
public abstract class FlexibleWorkerTask<R, F extends FlexibleFeature<R>> extends StatusUpdater {

	protected final List<F> featuresPrimaryThread;
	protected final List<F> featuresAsync;
	private boolean isFinished  = false;

	protected final Object featureLock = new Object();

	public FlexibleWorkerTask(final Collection<F> features){
		featuresPrimaryThread = new LinkedList<F>();
		featuresAsync = new LinkedList<F>();

		for (F feature : features){
			addFeature(feature);
		}
	}

	public void addFeature(F feature) {
		synchronized (featureLock) {
			// Adding a feature throws once the task has marked itself finished; the check and the
			// insertion happen in separate locked sections.
			if (isFinished) throw new UnsupportedOperationException("Task already finished.");
		}
		if (feature.mustRunInPrimaryThread()) {
			synchronized (featureLock) {featuresPrimaryThread.add(feature);}
		} else {
			synchronized (featureLock) {featuresAsync.add(feature);}
		}
	}

	protected void runAsync(){
		runFeature(true);
	}

	protected void runPrimaryThread(){
		runFeature(false);
	}

	protected void runFeature(final boolean async) {
		// A run must happen on the thread kind it was scheduled for (async off the primary thread,
		// otherwise on it); a mismatch throws before any queue is touched.
		if (async == Bukkit.isPrimaryThread()) throw new IllegalStateException(
				"Bad asynchronicity state: " + async + " in " + (Bukkit.isPrimaryThread() ? " primary thread" : " another thread") + '.');
		final List<F> primaryFeatures, secondaryFeatures;
		if (async) {
			primaryFeatures = featuresAsync;
			secondaryFeatures = featuresPrimaryThread;
		} else {
			primaryFeatures = featuresPrimaryThread;
			secondaryFeatures = featuresAsync;
		}
		// Pick a feature.
		final F feature;
		// If this run's queue is empty, nothing is processed and the continuation below is
		// scheduled with this one-tick default.
		long delay = 50L;
		synchronized (featureLock) {
			// Check state of primary iterator.
			if (!primaryFeatures.isEmpty()) feature = primaryFeatures.remove(0); 
			else feature = null;
		}
		if (feature != null) {

			// Do some work and feed results.
			try {
				feedResult(feature, feature.iterateWork(), async);
				// Suggestions below 50 ms are raised to 50, so a feature suggesting 20 ms waits
				// one tick.
				delay = Math.max(50, feature.suggestDelay());
				// Check if done.
				if (!feature.isFinished()){ // TODO: store and check if failed ?
					synchronized (featureLock) {
						primaryFeatures.add(feature);
					}
				} else {
					// Just add it to the status listener for now?
					sendStatusUpdate(feature, "Finished this feature.");
				}
			} catch (Throwable t) {
				// A feature that threw is not put back in its queue, so it is dropped; the next
				// run waits 1000 ms, which is 20 ticks.
				delay = 1000;	
				sendStatusUpdate(feature, "Encountered an exception (" + t.getClass().getSimpleName() +"), see server logs.");
				t.printStackTrace(); // TODO: log to special log / file ?
			} // end processing.
			
		} // end feeding.

		// Schedule continuation.
		synchronized (featureLock) {
			// Work on the other thread kind is preferred whenever it is pending, so primary and
			// async features take turns. The same kind continues only when the other queue is
			// empty, and the task is marked finished once both are empty.
			if (!secondaryFeatures.isEmpty()) schedule(!async, delay);
			else if (!primaryFeatures.isEmpty()) schedule(async, delay);
			else {
				isFinished = true;
				sendStatusUpdate("All processing done.");
			}
		}
	}

	private void feedResult(F feature, R result, boolean inAsyncThread) {
		if (inAsyncThread) feedResultAsync(feature, result);
		else feedResultPrimaryThread(feature, result);
	}

	protected abstract void feedResultAsync(F feature, R result);

	protected abstract void feedResultPrimaryThread(F feature, R result);

	public void start(){
		synchronized (featureLock) {
			// The first run always happens on the primary thread after one tick; if no primary
			// feature exists, it simply hands over to the async queue.
			schedule(false, 50L);
		}
	}

	private void schedule(final boolean async, long delay) {
		// Converts milliseconds to server ticks by integer division with a floor of one tick: 1000
		// becomes 20, 50 becomes 1, and 30 becomes 1 rather than 0.
		delay = Math.max(1L, delay / 50L);
		if (async) {
			Bukkit.getScheduler().runTaskLaterAsynchronously(TrustCorePlugin.getPluginInstance(), new Runnable(){
				@Override
				public void run() {
					runAsync();
				}
			}, delay);
		} else {
			Bukkit.getScheduler().scheduleSyncDelayedTask(TrustCorePlugin.getPluginInstance(), new Runnable(){
				@Override
				public void run() {
					runPrimaryThread();
				}
			}, delay);
		}
	}

	public void sendStatusUpdate(F feature, String message) {
		// Messages about a feature are tagged with its simple name in brackets, for example
		// "[Name] Finished this feature.".
		if (feature != null) sendStatusUpdate("["+feature.getSimpleName() + "] " + message);
		else sendStatusUpdate(message);
	}

	public boolean isFinished() {
		return isFinished;
	}

	/**
	 * Stop processing, if possible.
	 */
	public void stop() {
		throw new UnsupportedOperationException("Not yet implemented."); // TODO
	}

	public boolean hasErrors() {
		throw new UnsupportedOperationException("Not yet implemented."); // TODO
	}

}
