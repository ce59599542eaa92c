package me.talsalin.bpl.trustcore.bukkit.task.flexible;

/**
 * A feature, which can possibly span multiple threads. Instances will get
 * iterated on until they report being finished.
 *
 */
public interface FlexibleFeature<R> {
	public String getSimpleName();
	public boolean mustRunInPrimaryThread();
	/**
	 * Checked after each iteration; while false, the feature is put back at the end of its queue.
	 */
	public boolean isFinished();

	/**
	 * Recommendations for delay until next iteration. Values less than 50
	 * milliseconds are ignored and will be resolved to be 50 anyway. This can be updated by the implementing classes,
	 * but it is read afterwards.
	 * @return Suggested delay in milliseconds.
	 */
	public long suggestDelay();

	/**
	 * Do some work. The iteration may or may not return a result instance, it must just not be thrown away if this
	 * should not be intentional.<br>
	 * Thrown exceptions will cause this feature to be dropped.
	 * @return The result of this iteration.
	 */
	public R iterateWork();
}
