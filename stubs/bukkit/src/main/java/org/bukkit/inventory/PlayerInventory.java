package org.bukkit.inventory;

/**
 * Stand-in for a player's inventory: 36 slots.
 */
public class PlayerInventory extends Inventory {
	public PlayerInventory() {
		super(36);
	}
}
