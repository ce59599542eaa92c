package org.bukkit.inventory;

/**
 * Stand-in for what holds an inventory (players, chests).
 */
public interface InventoryHolder {
	Inventory getInventory();
}
