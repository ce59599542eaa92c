package me.talsalin.bpl.rbuy;

import java.math.BigDecimal;

import me.talsalin.bpl.rbuy.data.Offer;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the rbuy plug-in: offers for regions, read from plugins/rbuy/config.yml:
 * <pre>
 * currency: gold
 * offers:
 *   world:
 *     r1: 100
 * </pre>
 */
public class Rbuy extends JavaPlugin {

	/** The offer for the region in that world, or null. */
	public Offer getOffer(final String regionId, final String worldName) {
		final String path = "offers." + worldName + "." + regionId.toLowerCase();
		if (!(getConfig().get(path) instanceof Number)) return null;
		return new Offer(getConfig().getDouble(path));
	}

	/** The currency of a player's offers; the configured one for all (null: the default). */
	public String getCurrency(final String playerName) {
		return getConfig().getString("currency", "gold");
	}

	/** The amount in its shortest form: 100 for 100.0, 2.5 for 2.50. */
	public static String getSmallestString(final double amount) {
		return BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString();
	}
}
