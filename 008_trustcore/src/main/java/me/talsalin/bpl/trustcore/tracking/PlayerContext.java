package me.talsalin.bpl.trustcore.tracking;

import java.util.UUID;

/**
 * A player's name with their UUID.
 */
public class PlayerContext {

	private final String name;

	private final UUID id;

	public PlayerContext(final String name, final UUID id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Lower case, with dashes.
	 */
	public String getUUIDString() {
		// UUID.toString gives the dashed 8-4-4-4-12 hex form.
		return id.toString().toLowerCase();
	}

}
