/*
 * A class here, while Bukkit's Inventory is an interface that the server implements.
 */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for an inventory: a fixed number of slots, null where empty.
 */
public class Inventory {
	private final ItemStack[] slots;

	public Inventory(final int size) {
		this.slots = new ItemStack[size];
	}

	public int getSize() { return slots.length; }

	public void setItem(final int index, final ItemStack item) {
		slots[index] = item == null || item.getTypeId() == 0 || item.getAmount() <= 0 ? null : item;
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void setContents(final ItemStack[] items) {
		// Entries beyond the inventory's size are ignored here; Bukkit throws
		// IllegalArgumentException when the array is longer than the inventory.
		for (int i = 0; i < slots.length; i++) setItem(i, i < items.length ? items[i] : null);
	}

	public void clear() {
		for (int i = 0; i < slots.length; i++) slots[i] = null;
	}

	/** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
	public HashMap<Integer, ItemStack> addItem(final ItemStack... items) {
		final HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
		for (int k = 0; k < items.length; k++) {
			int amount = items[k].getAmount();
			for (int i = 0; i < slots.length && amount > 0; i++) {
				if (items[k].isSimilar(slots[i])) {
					final int move = Math.min(amount, slots[i].getMaxStackSize() - slots[i].getAmount());
					if (move > 0) {
						slots[i].setAmount(slots[i].getAmount() + move);
						amount -= move;
					}
				}
			}
			for (int i = 0; i < slots.length && amount > 0; i++) {
				if (slots[i] == null) {
					final ItemStack stack = items[k].clone();
					stack.setAmount(Math.min(amount, stack.getMaxStackSize()));
					slots[i] = stack;
					amount -= stack.getAmount();
				}
			}
			if (amount > 0) {
				final ItemStack rest = items[k].clone();
				rest.setAmount(amount);
				leftover.put(k, rest);
			}
		}
		return leftover;
	}

	/** Takes similar items from the first slots on; returns what could not be taken, by argument index. */
	public HashMap<Integer, ItemStack> removeItem(final ItemStack... items) {
		final HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
		for (int k = 0; k < items.length; k++) {
			int amount = items[k].getAmount();
			for (int i = 0; i < slots.length && amount > 0; i++) {
				if (items[k].isSimilar(slots[i])) {
					final int take = Math.min(amount, slots[i].getAmount());
					slots[i].setAmount(slots[i].getAmount() - take);
					if (slots[i].getAmount() == 0) slots[i] = null;
					amount -= take;
				}
			}
			if (amount > 0) {
				final ItemStack rest = items[k].clone();
				rest.setAmount(amount);
				leftover.put(k, rest);
			}
		}
		return leftover;
	}

	@Override
	public String toString() {
		final List<ItemStack> items = new ArrayList<ItemStack>();
		for (final ItemStack stack : slots) {
			if (stack != null) items.add(stack);
		}
		return items.toString();
	}
}
