package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Stand-in for the state of a chest: its inventory (27 slots) is the block's own, not a copy.
 */
public class Chest extends BlockState implements InventoryHolder {
	public Chest(final Block block) {
		super(block);
	}

	public Inventory getInventory() {
		final Object tile = block.getWorld().getTile(block.getX(), block.getY(), block.getZ());
		if (tile instanceof Inventory) return (Inventory) tile;
		final Inventory inventory = new Inventory(27);
		block.getWorld().setTile(block.getX(), block.getY(), block.getZ(), inventory);
		return inventory;
	}
}
