package org.bukkit.permissions;

/**
 * Stand-in for the defaults a plugin.yml gives its permissions.
 */
public enum PermissionDefault {
	TRUE, FALSE, OP, NOT_OP;

	public boolean getValue(final boolean op) {
		return this == TRUE || (this == OP && op) || (this == NOT_OP && !op);
	}

	public static PermissionDefault getByName(final String name) {
		final String n = name.toLowerCase().replace("_", "").replace(" ", "");
		if (n.equals("true")) return TRUE;
		if (n.equals("false")) return FALSE;
		if (n.equals("op") || n.equals("isop") || n.equals("admin")) return OP;
		if (n.equals("notop") || n.equals("!op")) return NOT_OP;
		return null;
	}
}
