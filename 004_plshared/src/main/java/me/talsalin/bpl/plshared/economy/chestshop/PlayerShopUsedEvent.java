/*
 * Carries one chest shop trade as a Bukkit event: the trading player, the shop owner's name and
 * the signed amount, all set once in the constructor and read through getters.
 */
package me.talsalin.bpl.plshared.economy.chestshop;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A player bought from (positive amount) or sold to (negative amount) a chest shop.
 */
public class PlayerShopUsedEvent extends Event {

	/**
	 * Shared by every instance, because Bukkit finds listeners through the static getHandlerList,
	 * so it and getHandlers must return this same list.
	 */
	private static final HandlerList handlers = new HandlerList();

	private final Player player;

	private final String shopOwner;

	private final double amount;

	public PlayerShopUsedEvent(final Player player, final String shopOwner, final double amount) {
		this.player = player;
		this.shopOwner = shopOwner;
		this.amount = amount;
	}

	public Player getPlayer() {
		return player;
	}

	public String getShopOwner() {
		return shopOwner;
	}

	public double getAmount() {
		return amount;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

}
