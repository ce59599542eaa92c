package me.talsalin.bpl.plshared.economy.manager;

/**
 * A cached balance with the change not yet saved.
 */
public class EcoCacheEntry {

	public double balance = 0.0;

	/** Change since the last save. */
	public double diff = 0.0;

	/** The scheduled save, -1 for none. */
	public int taskId = -1;

	/**
	 * Stays 0 until the first save.
	 */
	public long tsLastSave = 0;

}
