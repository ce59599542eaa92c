package me.talsalin.bpl.plshared.warp;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;

/**
 * A named place with an owner. Others may use it if it is public or shared with them; a share holds
 * its expiry time (0 for none). Names of players are kept lower-cased.
 */
public class WarpLocation {

	public String warpName;

	public String worldName;

	public double x, y, z;

	public float yaw, pitch;

	public String owner;

	public boolean isPublic;

	/** Granted warps need extra permissions to reset, delete or rename. */
	public boolean granted = false;

	/** Lower-cased player name to expiry time in milliseconds, 0 for a permanent share. */
	public final Map<String, Long> shares = new LinkedHashMap<String, Long>();

	public WarpLocation(final String warpName, final Location location, final String owner, final boolean isPublic) {
		this.warpName = warpName;
		// Lower-cased here and on load, though isOwner ignores case anyway.
		this.owner = owner.toLowerCase();
		this.isPublic = isPublic;
		// location must have a world, since its name is read.
		setLocation(location);
	}

	/**
	 * Read from a section that {@link #save(ConfigurationSection)} wrote.
	 */
	public WarpLocation(final ConfigurationSection section) {
		warpName = section.getString("name");
		worldName = section.getString("world");
		x = section.getDouble("x");
		y = section.getDouble("y");
		z = section.getDouble("z");
		yaw = (float) section.getDouble("yaw");
		pitch = (float) section.getDouble("pitch");
		// A missing owner reads as an empty string, not null, so toLowerCase and isOwner do not
		// throw.
		owner = section.getString("owner", "").toLowerCase();
		isPublic = section.getBoolean("public");
		granted = section.getBoolean("granted");
		final ConfigurationSection shareSection = section.getConfigurationSection("shares");
		if (shareSection != null) {
			// Keys are lower-cased because canUse looks shares up lower-cased. A value that is not
			// a number reads as 0, which is a permanent share.
			for (final String name : shareSection.getKeys(false)) shares.put(name.toLowerCase(), shareSection.getLong(name));
		}
	}

	public void save(final ConfigurationSection section) {
		section.set("name", warpName);
		section.set("world", worldName);
		section.set("x", x);
		section.set("y", y);
		section.set("z", z);
		// Stored as doubles and cast back to float when read.
		section.set("yaw", (double) yaw);
		section.set("pitch", (double) pitch);
		section.set("owner", owner);
		section.set("public", isPublic);
		section.set("granted", granted);
		// Cleared first so that removed shares do not linger in the section. With no shares, no
		// shares key is written.
		section.set("shares", null);
		if (!shares.isEmpty()) section.createSection("shares", shares);
	}

	public void setLocation(final Location location) {
		worldName = location.getWorld().getName();
		x = location.getX();
		y = location.getY();
		z = location.getZ();
		yaw = location.getYaw();
		pitch = location.getPitch();
	}

	/**
	 * Null if the world is not loaded.
	 */
	public Location getLocation() {
		final World world = Bukkit.getWorld(worldName);
		// Callers must handle null, e.g. for a warp in an unloaded world.
		return world == null ? null : new Location(world, x, y, z, yaw, pitch);
	}

	public boolean isOwner(final String name) {
		return owner.equalsIgnoreCase(name);
	}

	/**
	 * The owner, anyone for public warps, and those it is shared with until the share expires.
	 */
	public boolean canUse(final String name) {
		if (isPublic || isOwner(name)) return true;
		// name must not be null.
		final Long expiry = shares.get(name.toLowerCase());
		// A share expiring at now + 60000 works for one more minute. At the exact expiry time, it
		// no longer does.
		return expiry != null && (expiry == 0 || expiry > System.currentTimeMillis());
	}

}
