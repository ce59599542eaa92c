package me.talsalin.bpl.trustcore.utility;

import java.util.UUID;

public class IdUtil {

	/**
	 * A UUID from its string, with or without dashes (the profile service leaves them out).
	 */
	public static UUID UUIDFromString(final String input) {
		final String s = input.trim();
		// A 32-character string is split 8-4-4-4-12, e.g. 0cc175b9c0f136a8... becomes
		// 0cc175b9-c0f1-36a8-....
		if (s.length() == 32) {
			return UUID.fromString(s.substring(0, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12, 16) + "-" + s.substring(16, 20) + "-" + s.substring(20));
		}
		return UUID.fromString(s);
	}

}
