package ru.tehkode.permissions;

import org.bukkit.configuration.ConfigurationSection;

import ru.tehkode.permissions.backends.PermissionBackend;

/**
 * Stand-in for a user's data in PermissionsEx's file backend. Changes to a user in the file are saved at
 * once; a virtual user is written by save().
 */
public class PermissionsUserData {
	private final PermissionBackend backend;
	private String identifier;
	private ConfigurationSection data;
	private boolean virtual;

	public PermissionsUserData(final PermissionBackend backend, final String identifier, final ConfigurationSection data, final boolean virtual) {
		this.backend = backend;
		this.identifier = identifier;
		this.data = data;
		this.virtual = virtual;
	}

	public boolean isVirtual() {
		return virtual;
	}

	/** Null world for the option in all worlds. */
	public void setOption(final String option, final String value, final String world) {
		data.set((world == null ? "" : "worlds." + world + ".") + "options." + option, value);
		if (!virtual) backend.save();
	}

	public void setIdentifier(final String identifier) {
		if (!virtual) data = backend.putUser(this.identifier, identifier, data);
		this.identifier = identifier;
	}

	public void save() {
		data = backend.putUser(null, identifier, data);
		virtual = false;
	}
}
