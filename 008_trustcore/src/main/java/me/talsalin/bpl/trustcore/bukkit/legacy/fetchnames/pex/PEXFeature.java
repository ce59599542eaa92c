package me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.pex;

import java.util.Collection;
import java.util.LinkedHashSet;

import me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.FetchNameFeature;

import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * The PermissionsEx user identifiers, all in one call. Constructing throws when PermissionsEx is not
 * enabled.
 */
public class PEXFeature implements FetchNameFeature {

	private boolean finished = false;

	public PEXFeature() {
		// Fails in the constructor so the caller can leave this source out when PermissionsEx is
		// not enabled.
		if (PermissionsEx.getPermissionManager() == null) throw new UnsupportedOperationException("PermissionsEx not present.");
	}

	@Override
	public String getSimpleName() {
		return "PermissionsEx";
	}

	/** The backend is read on the main thread. */
	@Override
	public boolean mustRunInPrimaryThread() {
		return true;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public long suggestDelay() {
		return 50L;
	}

	@Override
	public Collection<String> iterateWork() {
		// Set before the read: one call does all the work, and a read that throws is not retried.
		finished = true;
		// The set drops duplicate identifiers and keeps the backend's order.
		return new LinkedHashSet<String>(PermissionsEx.getPermissionManager().getBackend().getUserIdentifiers());
	}

}
