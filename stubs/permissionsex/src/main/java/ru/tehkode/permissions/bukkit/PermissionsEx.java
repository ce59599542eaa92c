package ru.tehkode.permissions.bukkit;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.backends.PermissionBackend;

/**
 * Stand-in for the PermissionsEx plug-in: a permission manager on the file backend
 * (plugins/PermissionsEx/permissions.yml).
 */
public class PermissionsEx extends JavaPlugin {
	private static PermissionManager manager = null;

	@Override
	public void onEnable() {
		manager = new PermissionManager(new PermissionBackend(new File(getDataFolder(), "permissions.yml")));
	}

	@Override
	public void onDisable() {
		manager = null;
	}

	/** Null while the plug-in is not enabled. */
	public static PermissionManager getPermissionManager() {
		return manager;
	}
}
