package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.domains.DefaultDomain;

/**
 * Stand-in for a WorldGuard region: a cuboid with owners and members. Owners count as members.
 */
public class ProtectedRegion {
	private final String id;
	private final BlockVector min, max;
	private final DefaultDomain owners = new DefaultDomain();
	private final DefaultDomain members = new DefaultDomain();

	/**
	 * Any id is taken here and lower-cased; WorldGuard's own region constructor rejects ids with
	 * characters outside its allowed set by throwing.
	 */
	public ProtectedRegion(final String id, final BlockVector a, final BlockVector b) {
		this.id = id.toLowerCase();
		this.min = new BlockVector(Math.min(a.getBlockX(), b.getBlockX()), Math.min(a.getBlockY(), b.getBlockY()), Math.min(a.getBlockZ(), b.getBlockZ()));
		this.max = new BlockVector(Math.max(a.getBlockX(), b.getBlockX()), Math.max(a.getBlockY(), b.getBlockY()), Math.max(a.getBlockZ(), b.getBlockZ()));
	}

	public String getId() { return id; }
	public BlockVector getMinimumPoint() { return min; }
	public BlockVector getMaximumPoint() { return max; }
	public DefaultDomain getOwners() { return owners; }
	public DefaultDomain getMembers() { return members; }

	public boolean isOwner(final LocalPlayer player) {
		return owners.contains(player.getName());
	}

	public boolean isMember(final LocalPlayer player) {
		return isOwner(player) || members.contains(player.getName());
	}

	public boolean contains(final int x, final int y, final int z) {
		return x >= min.getBlockX() && x <= max.getBlockX() && y >= min.getBlockY() && y <= max.getBlockY()
				&& z >= min.getBlockZ() && z <= max.getBlockZ();
	}
}
