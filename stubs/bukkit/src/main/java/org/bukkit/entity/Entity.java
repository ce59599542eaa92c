package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

/**
 * Stand-in for a Bukkit entity: something with a place in a world.
 */
public abstract class Entity {
	protected Location location;

	protected Entity(final Location location) {
		this.location = location.clone();
	}

	public Location getLocation() {
		return location.clone();
	}

	/** Copies the place into the given location and returns it. */
	public Location getLocation(final Location loc) {
		if (loc == null) return null;
		loc.setWorld(location.getWorld());
		loc.setX(location.getX());
		loc.setY(location.getY());
		loc.setZ(location.getZ());
		loc.setYaw(location.getYaw());
		loc.setPitch(location.getPitch());
		return loc;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Server getServer() {
		return org.bukkit.Bukkit.getServer();
	}

	/** Stand-in: puts the entity somewhere without any event, as when it is spawned. */
	public void place(final Location target) {
		location = target.clone();
	}

	public boolean teleport(final Location target) {
		return teleport(target, TeleportCause.PLUGIN);
	}

	public boolean teleport(final Location target, final TeleportCause cause) {
		location = target.clone();
		return true;
	}
}
