package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.permissions.PermissionDefault;

/**
 * Stand-in for a Bukkit player: place, health, operator state and permissions. What it is sent is
 * printed as {@code [name] message}.
 */
public class Player extends Entity implements CommandSender, InventoryHolder, OfflinePlayer {
	private final String name;
	private final UUID uuid;
	private double health = 20;
	private final double maxHealth = 20;
	private boolean op;
	private boolean online;
	private boolean played;
	private final Map<String, Boolean> permissions = new HashMap<String, Boolean>();
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(final String name, final Location location) {
		super(location);
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
	}

	public String getName() { return name; }
	public UUID getUniqueId() { return uuid; }
	public double getHealth() { return health; }
	public double getMaxHealth() { return maxHealth; }
	public boolean isDead() { return health <= 0; }
	public boolean isOnline() { return online; }
	public boolean hasPlayedBefore() { return played; }
	public void setOp(final boolean op) { this.op = op; }
	public PlayerInventory getInventory() { return inventory; }

	/** The stand-in has no client to resend the inventory to. */
	public void updateInventory() {
	}

	/** Stand-in for the server's log-in and log-out. */
	public void setOnline(final boolean online) {
		this.online = online;
		played |= online;
	}

	public void setHealth(final double health) {
		if (health < 0 || health > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth);
		this.health = health;
	}

	public void sendMessage(final String message) {
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	public void sendMessage(final String[] messages) {
		for (final String message : messages) sendMessage(message);
	}

	/** A node set for the player wins; else the default that a plug-in declared; else operators only. */
	public boolean hasPermission(final String node) {
		final Boolean set = permissions.get(node.toLowerCase());
		if (set != null) return set;
		final PermissionDefault def = Bukkit.getServer().getPluginManager().getPermissionDefault(node);
		return def == null ? op : def.getValue(op);
	}

	/** Stand-in for a permission attachment. */
	public void setPermission(final String node, final boolean value) {
		permissions.put(node.toLowerCase(), value);
	}

	/**
	 * An offline player is the only one not seen in this stub; in Bukkit it is one hidden with
	 * hidePlayer.
	 */
	public boolean canSee(final Player other) {
		return other.isOnline();
	}

	/** Moves the player as a walk: a cancelled PlayerMoveEvent keeps them where they are. */
	public boolean move(final Location target) {
		final PlayerMoveEvent event = new PlayerMoveEvent(this, getLocation(), target.clone());
		Bukkit.getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		location = event.getTo().clone();
		return true;
	}

	@Override
	public boolean teleport(final Location target, final TeleportCause cause) {
		final PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), target.clone(), cause);
		Bukkit.getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		return super.teleport(event.getTo(), cause);
	}

	@Override
	public String toString() {
		return "Player{name=" + name + "}";
	}
}
