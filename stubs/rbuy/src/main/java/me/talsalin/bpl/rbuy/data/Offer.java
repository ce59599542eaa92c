package me.talsalin.bpl.rbuy.data;

/**
 * Stand-in for an rbuy offer: a region for sale at an amount.
 */
public class Offer {
	public final String regionId;
	public final String worldName;
	public final double amount;

	public Offer(final String regionId, final String worldName, final double amount) {
		this.regionId = regionId;
		this.worldName = worldName;
		this.amount = amount;
	}
}
