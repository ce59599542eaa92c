package me.talsalin.bpl.plshared.items;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemUtil {

	/**
	 * Amount, name and id with data, e.g. "3 x diamond (264:0)".
	 */
	public static String getFullItemDescription(final ItemStack stack) {
		// The numbers come from the stack itself, so even a stack without a known material shows
		// its type id and durability.
		final Material mat = stack.getType();
		final String name = mat == null ? "item" : mat.name().toLowerCase();
		return stack.getAmount() + " x " + name + " (" + stack.getTypeId() + ":" + stack.getDurability() + ")";
	}

}
