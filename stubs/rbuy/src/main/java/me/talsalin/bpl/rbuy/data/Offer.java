package me.talsalin.bpl.rbuy.data;

/**
 * Stand-in for an rbuy offer: a region for sale at an amount.
 */
public class Offer {
	public final double amount;

	public Offer(final double amount) {
		this.amount = amount;
	}
}
