package me.talsalin.bpl.trustcore.utility;

import java.util.Collection;
import java.util.LinkedList;
import java.util.regex.Pattern;

public class NameUtil {

	/** Letters, digits and underscores, 2 to 16 of them (legacy accounts have names of 2). */
	private static final Pattern VALID_NAME = Pattern.compile("[a-zA-Z0-9_]{2,16}");

	public static boolean isValidMinecraftUserName(final String name) {
		// A null name gives false rather than throwing. matches() needs the whole name to fit, so
		// "bad-name" fails.
		return name != null && VALID_NAME.matcher(name).matches();
	}

	/**
	 * The valid names, in the given order.
	 */
	public static Collection<String> filterValidMinecraftUserNames(final Collection<String> names) {
		// A new list, so the input is left as it is; duplicates are kept.
		final Collection<String> res = new LinkedList<String>();
		for (final String name : names) {
			if (isValidMinecraftUserName(name)) res.add(name);
		}
		return res;
	}

}
