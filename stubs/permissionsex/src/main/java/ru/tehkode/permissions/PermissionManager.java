package ru.tehkode.permissions;

import ru.tehkode.permissions.backends.PermissionBackend;

/**
 * Stand-in for PermissionsEx's manager: hands out the backend.
 */
public class PermissionManager {
	private final PermissionBackend backend;

	public PermissionManager(final PermissionBackend backend) {
		this.backend = backend;
	}

	public PermissionBackend getBackend() {
		return backend;
	}
}
