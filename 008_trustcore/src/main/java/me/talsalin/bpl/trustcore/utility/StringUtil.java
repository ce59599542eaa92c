package me.talsalin.bpl.trustcore.utility;

public class StringUtil {

	/**
	 * The parts one after another, with nothing between them.
	 */
	public static String join(final String[] parts) {
		final StringBuilder builder = new StringBuilder();
		// A null part appends "null"; an empty array gives an empty string.
		for (final String part : parts) builder.append(part);
		return builder.toString();
	}

}
