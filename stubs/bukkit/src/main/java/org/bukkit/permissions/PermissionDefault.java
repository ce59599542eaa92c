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
		// Bukkit also accepts aliases such as yes, no and admin.
		final String n = name.toLowerCase().replace("_", "").replace(" ", "");
		return n.equals("true") ? TRUE : n.equals("false") ? FALSE : n.equals("op") ? OP : n.equals("notop") ? NOT_OP : null;
	}
}
