package me.talsalin.bpl.customplg;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Stand-in for CustomPlg's player data: one NAME.yml file a player in its folder.
 */
public class PlayerDataManager {
	private final File folder;

	public PlayerDataManager(final File folder) {
		this.folder = folder;
	}

	/** The names of all players with stored data, as stored. */
	public Collection<String> getAllStoredNames() {
		final Collection<String> names = new LinkedHashSet<String>();
		final String[] files = folder.list();
		if (files != null) {
			for (final String file : files) {
				if (file.endsWith(".yml")) names.add(file.substring(0, file.length() - 4));
			}
		}
		return names;
	}
}
