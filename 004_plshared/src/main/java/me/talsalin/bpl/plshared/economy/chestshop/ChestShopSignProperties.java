package me.talsalin.bpl.plshared.economy.chestshop;

import me.talsalin.bpl.swgt.items.BlockSpec;

import org.bukkit.Material;

/**
 * A chest shop sign, above its chest:
 * <pre>
 * OWNER
 * buy | sell            (the player buys from / sells to the shop)
 * AMOUNT ID[:DATA]      (or AMOUNT random: that many stacks, whatever comes first in the chest)
 * PRICE CURRENCY
 * </pre>
 * A sign whose second line is neither buy nor sell is no shop (SOME_ERROR).
 */
public class ChestShopSignProperties {

	public static enum ErrorStatus {
		OK,
		/** Not a shop sign at all. */
		SOME_ERROR,
		NO_OWNER,
		BAD_AMOUNT,
		BAD_ITEM,
		BAD_PRICE,
		NO_CURRENCY,
	}

	/**
	 * Starts as SOME_ERROR, so a sign whose second line is neither buy nor sell keeps this status
	 * when the constructor returns early.
	 */
	public ErrorStatus status = ErrorStatus.SOME_ERROR;

	/** True if the player buys from the shop, false if the player sells to it. */
	public boolean isOffer;

	public String playerName;

	public int numberOfItems;

	public double price;

	public String currency;

	/** Null for random bundles. */
	public BlockSpec itemSpec = null;

	public String itemDisplayName;

	public ChestShopSignProperties(final String[] lines) {
		// lines needs at least four entries, since lines[3] is read. Case is ignored, so "BUY" and
		// "Sell" both count.
		final String type = lines[1].trim().toLowerCase();
		if (!type.equals("buy") && !type.equals("sell")) return;
		isOffer = type.equals("buy");
		playerName = lines[0].trim();
		if (playerName.isEmpty()) {
			status = ErrorStatus.NO_OWNER;
			return;
		}
		// An empty third line splits to a single empty word. That word fails to parse and ends as
		// BAD_AMOUNT.
		final String[] item = lines[2].trim().split("\\s+");
		final String[] price = lines[3].trim().split("\\s+");
		try {
			numberOfItems = Integer.parseInt(item[0]);
		} catch (final NumberFormatException e) {
			numberOfItems = 0;
		}
		// Exactly an amount and an item are allowed, so "3 264 extra" is refused.
		if (numberOfItems < 1 || item.length != 2) {
			status = ErrorStatus.BAD_AMOUNT;
			return;
		}
		if (item[1].equalsIgnoreCase("random")) {
			itemDisplayName = "random stack" + (numberOfItems == 1 ? "" : "s");
		} else {
			try {
				final String[] idData = item[1].split(":");
				// The data part must fit a byte (-128 to 127), so "264:200" gives BAD_ITEM. "264:"
				// splits to one part and gets data 0.
				itemSpec = new BlockSpec(Integer.parseInt(idData[0]), idData.length > 1 ? Byte.parseByte(idData[1]) : 0);
			} catch (final NumberFormatException e) {
				status = ErrorStatus.BAD_ITEM;
				return;
			}
			final Material mat = Material.getMaterial(itemSpec.id);
			itemDisplayName = (mat == null ? "item" : mat.name().toLowerCase()) + " (" + itemSpec + ")";
		}
		try {
			// parseDouble also accepts "NaN" and "Infinity", hence the checks below. An empty
			// fourth line fails to parse and becomes BAD_PRICE through -1.
			this.price = Double.parseDouble(price[0]);
		} catch (final NumberFormatException e) {
			this.price = -1;
		}
		// A price of 0 can't trade: the economy withdraws positive amounts only.
		if (this.price <= 0 || Double.isNaN(this.price) || Double.isInfinite(this.price)) {
			status = ErrorStatus.BAD_PRICE;
			return;
		}
		if (price.length != 2) {
			status = ErrorStatus.NO_CURRENCY;
			return;
		}
		// The currency is kept as written, since the consumer matches any case and aliases.
		currency = price[1];
		status = ErrorStatus.OK;
	}

}
