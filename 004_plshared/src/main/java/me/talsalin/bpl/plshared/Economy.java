package me.talsalin.bpl.plshared;

import java.math.BigDecimal;

import org.bukkit.ChatColor;

public class Economy {

	/**
	 * The amount without trailing zeros and the currency, e.g. "12.5 gold_ingot", in the colour.
	 */
	public static String format(final double amount, final String currency, final ChatColor color) {
		// Stripping zeros turns 100.0 into 1E+2; toPlainString writes it back as 100.
		return color + BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString() + " " + currency;
	}

}
