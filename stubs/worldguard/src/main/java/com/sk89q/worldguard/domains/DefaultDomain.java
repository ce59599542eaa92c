package com.sk89q.worldguard.domains;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for WorldGuard's owners or members of a region: player names, kept in lower case.
 */
public class DefaultDomain {
	private final Set<String> players = new LinkedHashSet<String>();

	public void addPlayer(final String name) {
		players.add(name.toLowerCase());
	}

	public boolean contains(final String name) {
		return players.contains(name.toLowerCase());
	}

	public Set<String> getPlayers() {
		return players;
	}
}
