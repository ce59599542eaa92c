package me.talsalin.bpl.plshared;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * Milliseconds in a minute; HOUR and DAY build on it.
	 */
	private static final long MINUTE = 60000L;

	private static final long HOUR = 60L * MINUTE;

	private static final long DAY = 24L * HOUR;

	/**
	 * A number followed by m, h or d (minutes, hours, days), e.g. "90m" or "1.5h".
	 * @return Milliseconds.
	 * @throws NumberFormatException For anything else.
	 */
	public static long parseSimpleTime(String input) {
		// Case and surrounding blanks do not matter: " 2H " parses as 2 hours.
		input = input.trim().toLowerCase();
		// At least one digit plus the unit letter.
		if (input.length() < 2) throw new NumberFormatException("No time: " + input);
		final char unit = input.charAt(input.length() - 1);
		// A bad number throws NumberFormatException from parseDouble itself.
		final double value = Double.parseDouble(input.substring(0, input.length() - 1));
		if (value < 0 || Double.isNaN(value) || Double.isInfinite(value)) throw new NumberFormatException("Bad time: " + input);
		switch (unit) {
		// The cast truncates toward zero, e.g. "1.5m" gives 90000; a product too large for a long
		// becomes Long.MAX_VALUE.
		case 'm': return (long) (value * MINUTE);
		case 'h': return (long) (value * HOUR);
		case 'd': return (long) (value * DAY);
		default: throw new NumberFormatException("Bad time unit: " + input);
		}
	}

	/**
	 * Date and time of a timestamp, e.g. "2026-12-12 13:05:10".
	 */
	public static String timeStr(final long ts) {
		// A new formatter on each call, as SimpleDateFormat instances are not thread-safe to
		// share; the JVM's default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ts));
	}

	/**
	 * Days, hours, minutes and seconds that are not zero, e.g. "1d 2h 5s".
	 */
	public static String millisToShortDHMS(final long millis) {
		// E.g. 93605000 ms is 1d 2h 0m 5s and shows as "1d 2h 5s"; leftover milliseconds are
		// dropped.
		final long[] values = new long[]{millis / DAY, millis % DAY / HOUR, millis % HOUR / MINUTE, millis % MINUTE / 1000L};
		final String[] units = new String[]{"d", "h", "m", "s"};
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (values[i] == 0) continue;
			if (builder.length() > 0) builder.append(' ');
			builder.append(values[i]).append(units[i]);
		}
		// Anything under a second, zero included, shows as "0s".
		return builder.length() == 0 ? "0s" : builder.toString();
	}

	/**
	 * The largest units that are not zero, at most the given number of them, e.g. "2h" or "2h 5m".
	 */
	public static String millisToCompactTime(final long millis, final int parts) {
		final String full = millisToShortDHMS(millis);
		final String[] split = full.split(" ");
		// The first unit is always kept, so a parts value of 0 or less still gives one.
		final StringBuilder builder = new StringBuilder(split[0]);
		// Zero units are already gone, so "1d 5s" with 2 parts keeps the seconds.
		for (int i = 1; i < Math.min(parts, split.length); i++) builder.append(' ').append(split[i]);
		return builder.toString();
	}

}
