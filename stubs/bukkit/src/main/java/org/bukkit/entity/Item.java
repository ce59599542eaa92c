package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for a Bukkit item entity: a stack lying in a world, as dropped.
 */
public class Item extends Entity {
	private final ItemStack stack;

	public Item(final Location location, final ItemStack stack) {
		super(location);
		this.stack = stack;
	}

	@Override
	public String toString() {
		return stack.toString();
	}
}
