package ru.tehkode.permissions.backends;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.tehkode.permissions.PermissionsUserData;

/**
 * Stand-in for PermissionsEx's file backend: users by identifier under "users" of the file.
 */
public class PermissionBackend {
	private final File file;
	private final YamlConfiguration config;

	public PermissionBackend(final File file) {
		this.file = file;
		this.config = YamlConfiguration.loadConfiguration(file);
	}

	private String userKey(final String identifier) {
		final ConfigurationSection users = config.getConfigurationSection("users");
		if (users != null) {
			for (final String key : users.getKeys(false)) {
				if (key.equalsIgnoreCase(identifier)) return key;
			}
		}
		return null;
	}

	public Collection<String> getUserIdentifiers() {
		final ConfigurationSection users = config.getConfigurationSection("users");
		return users == null ? new LinkedHashSet<String>() : users.getKeys(false);
	}

	public boolean hasUser(final String identifier) {
		return userKey(identifier) != null;
	}

	/** The user's data; a user not in the file gets virtual data, written only by its save(). */
	public PermissionsUserData getUserData(final String identifier) {
		final String key = userKey(identifier);
		if (key == null) return new PermissionsUserData(this, identifier, new MemoryConfiguration(), true);
		return new PermissionsUserData(this, key, config.getConfigurationSection("users." + key), false);
	}

	/** Stand-in: puts a user's section under the identifier, replacing another identifier's. */
	public ConfigurationSection putUser(final String oldIdentifier, final String identifier, final ConfigurationSection data) {
		if (oldIdentifier != null) config.set("users." + oldIdentifier, null);
		config.set("users." + identifier, data);
		save();
		return config.getConfigurationSection("users." + identifier);
	}

	public void save() {
		try {
			config.save(file);
		} catch (final IOException e) {
			throw new RuntimeException("Could not save " + file, e);
		}
	}
}
