package org.bukkit;

/**
 * Stand-in for Bukkit's Location: a world and a position with a view direction.
 */
public class Location implements Cloneable {
	private World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(final World world, final double x, final double y, final double z) {
		this(world, x, y, z, 0f, 0f);
	}

	public Location(final World world, final double x, final double y, final double z, final float yaw, final float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() { return world; }
	public void setWorld(final World world) { this.world = world; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public void setX(final double x) { this.x = x; }
	public void setY(final double y) { this.y = y; }
	public void setZ(final double z) { this.z = z; }
	public float getYaw() { return yaw; }
	public float getPitch() { return pitch; }
	public void setYaw(final float yaw) { this.yaw = yaw; }
	public void setPitch(final float pitch) { this.pitch = pitch; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }

	@Override
	public Location clone() {
		return new Location(world, x, y, z, yaw, pitch);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof Location)) return false;
		final Location o = (Location) obj;
		// Unlike Bukkit, which compares coordinates by bit pattern, this stub uses ==, so a NaN
		// coordinate never matches and 0.0 equals -0.0.
		return world == o.world && x == o.x && y == o.y && z == o.z && yaw == o.yaw && pitch == o.pitch;
	}

	@Override
	public int hashCode() {
		return (world == null ? 0 : world.hashCode()) ^ Double.valueOf(x).hashCode() ^ Double.valueOf(y).hashCode() * 31 ^ Double.valueOf(z).hashCode() * 961;
	}

	@Override
	public String toString() {
		return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
	}
}
