package me.talsalin.bpl.trustcore.time.monotonic;

/**
 * A milliseconds clock that never goes back, shared by all threads.
 */
public class Monotonic {

	private static long last = 0;

	/**
	 * The system time, or the last time given if the system clock went back since.
	 */
	public static synchronized long synchMillis() {
		// Synchronized, so concurrent callers get non-decreasing values in call order.
		last = Math.max(last, System.currentTimeMillis());
		return last;
	}

}
