package me.talsalin.bpl.plshared;

import java.util.LinkedList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Items of one id and data over several inventories, e.g. both halves of a double chest.
 */
public class Inventories {

	/**
	 * Only the four side neighbours are checked; blocks above and below never join.
	 */
	private static final BlockFace[] horizontal = new BlockFace[]{BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};

	/**
	 * The chest's inventory, then that of a chest of the same type beside it (a double chest).
	 */
	public static List<Inventory> getChestInventories(final Block chest) {
		final List<Inventory> res = new LinkedList<Inventory>();
		addInventory(res, chest);
		for (final BlockFace face : horizontal) {
			final Block other = chest.getRelative(face);
			// The first neighbour of the same block type is taken and the search stops; any
			// further match is ignored.
			if (other.getType() == chest.getType()) {
				addInventory(res, other);
				break;
			}
		}
		return res;
	}

	private static void addInventory(final List<Inventory> res, final Block block) {
		final BlockState state = block.getState();
		// A block whose state holds no inventory adds nothing, so the list can have one entry or
		// none.
		if (state instanceof InventoryHolder) res.add(((InventoryHolder) state).getInventory());
	}

	/**
	 * Indices of the empty slots.
	 */
	public static List<Integer> freeSlots(final Inventory inv) {
		final List<Integer> res = new LinkedList<Integer>();
		final ItemStack[] contents = inv.getContents();
		for (int i = 0; i < contents.length; i++) {
			// Both null and AIR stacks count as empty.
			if (contents[i] == null || contents[i].getType() == Material.AIR) res.add(i);
		}
		return res;
	}

	/**
	 * Number of non-empty stacks.
	 */
	public static int stackCount(final List<Inventory> invs) {
		int n = 0;
		// This counts occupied slots, not items: two stacks of 64 give 2.
		for (final Inventory inv : invs) n += inv.getSize() - freeSlots(inv).size();
		return n;
	}

	private static int count(final Inventory inv, final int id, final int data) {
		int n = 0;
		for (final ItemStack stack : inv.getContents()) {
			// Only stacks whose id and durability both match count; their amounts are summed over
			// all slots.
			if (stack != null && stack.getTypeId() == id && stack.getDurability() == data) n += stack.getAmount();
		}
		return n;
	}

	public static boolean hasItems(final List<Inventory> invs, final int id, final int data, final int amount) {
		int n = 0;
		for (final Inventory inv : invs) n += count(inv, id, data);
		// An amount of zero or less is always met, even with no inventories.
		return n >= amount;
	}

	/**
	 * Room for the amount in empty slots and on stacks of the same item.
	 */
	public static boolean hasSpace(final List<Inventory> invs, final int id, final int data, final int amount) {
		// Each empty slot adds this much room, e.g. a limit of 64 and 3 empty slots give room for
		// 192.
		final int max = new ItemStack(id, 1, (short) data).getMaxStackSize();
		int room = 0;
		for (final Inventory inv : invs) {
			for (final ItemStack stack : inv.getContents()) {
				// An AIR stack counts as an empty slot, like null.
				if (stack == null || stack.getType() == Material.AIR) room += max;
				else if (stack.getTypeId() == id && stack.getDurability() == data) room += Math.max(0, max - stack.getAmount());
			}
		}
		return room >= amount;
	}

	/**
	 * Take the amount from the inventories in order.
	 * @return If all of it was there to take.
	 */
	public static boolean removeItems(final List<Inventory> invs, final int id, final int data, int amount) {
		for (final Inventory inv : invs) {
			// Never more than this inventory holds, so the later inventories give the rest.
			final int take = Math.min(amount, count(inv, id, data));
			if (take > 0) me.talsalin.bpl.swgt.items.Inventories.removeItems(inv, id, data, take);
			amount -= take;
		}
		// When false is returned, the items taken before running short stay removed.
		return amount == 0;
	}

	/**
	 * Add the amount to the inventories in order.
	 * @return If all of it fit.
	 */
	public static boolean addItems(final List<Inventory> invs, final int id, final int data, int amount) {
		for (final Inventory inv : invs) {
			if (amount <= 0) break;
			// addItem returns what did not fit, keyed by argument index; key 0 is this stack, and
			// there is none when all of it fit.
			final ItemStack rest = inv.addItem(new ItemStack(id, amount, (short) data)).get(0);
			amount = rest == null ? 0 : rest.getAmount();
		}
		// When false is returned, the items added to earlier inventories stay added.
		return amount <= 0;
	}

}
