package me.talsalin.bpl.trustcore.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;

public class ServerVersion {

	private static final Pattern MC_VERSION = Pattern.compile("\\(MC: ([^)]+)\\)");

	/**
	 * The Minecraft version from the server's version string, e.g. "1.7.10" from "... (MC: 1.7.10)", or
	 * "unknown".
	 */
	public static String getMinecraftVersion() {
		final Matcher matcher = MC_VERSION.matcher(Bukkit.getServer().getVersion());
		// The first "(MC: ...)" wins; the group ends at the first ")" and is trimmed.
		return matcher.find() ? matcher.group(1).trim() : "unknown";
	}

}
