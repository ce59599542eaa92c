package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for a stack of items: numeric id, amount and data (durability).
 */
public class ItemStack implements Cloneable {
	private final int type;
	private int amount;
	private final short durability;

	public ItemStack(final int type) {
		this(type, 1, (short) 0);
	}

	public ItemStack(final int type, final int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(final int type, final int amount, final short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public int getTypeId() { return type; }
	public Material getType() { return Material.getMaterial(type); }
	public int getAmount() { return amount; }
	public void setAmount(final int amount) { this.amount = amount; }
	public short getDurability() { return durability; }

	/** Signs stack to 16, everything else here to 64. */
	public int getMaxStackSize() {
		// Bukkit instead reads each material's own limit, so tools, for one, stack only to 1
		// there.
		return type == Material.SIGN.getId() ? 16 : 64;
	}

	/** Same type and data, whatever the amount. */
	public boolean isSimilar(final ItemStack other) {
		return other != null && other.type == type && other.durability == durability;
	}

	@Override
	public ItemStack clone() {
		return new ItemStack(type, amount, durability);
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof ItemStack && isSimilar((ItemStack) obj) && ((ItemStack) obj).amount == amount;
	}

	@Override
	public int hashCode() {
		return (type * 31 + durability) * 31 + amount;
	}

	@Override
	public String toString() {
		return type + ":" + durability + "x" + amount;
	}
}
