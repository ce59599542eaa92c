package com.sk89q.worldguard;

/**
 * Stand-in for WorldGuard's view of a player: its name.
 */
public class LocalPlayer {
	private final String name;

	/**
	 * Concrete here, unlike WorldGuard's LocalPlayer.
	 */
	public LocalPlayer(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
