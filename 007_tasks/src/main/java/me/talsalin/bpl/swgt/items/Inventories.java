package me.talsalin.bpl.swgt.items;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Counting and taking items of one id and data in one inventory.
 */
public class Inventories {

	/**
	 * Adds up matching stacks over the whole contents, data compared to durability; an amount of 0
	 * or less always gives true.
	 */
	public static boolean hasItems(final Inventory inv, final int id, final int data, final int amount) {
		int found = 0;
		for (final ItemStack stack : inv.getContents()) {
			if (stack != null && stack.getTypeId() == id && stack.getDurability() == data) found += stack.getAmount();
		}
		return found >= amount;
	}

	/**
	 * Take the amount from the first matching stacks on.
	 * @return If all of it was there to take.
	 */
	public static boolean removeItems(final Inventory inv, final int id, final int data, final int amount) {
		// removeItem returns what it could not take, so empty means all was taken; a short amount
		// is still partly removed.
		return inv.removeItem(new ItemStack(id, amount, (short) data)).isEmpty();
	}

}
