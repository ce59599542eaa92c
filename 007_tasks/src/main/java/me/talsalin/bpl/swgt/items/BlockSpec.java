package me.talsalin.bpl.swgt.items;

import org.bukkit.block.Block;

/**
 * A block type with its data, equal by both, so it can key maps.
 */
public class BlockSpec {

	public final int id;

	public final byte data;

	public BlockSpec(final int id, final byte data) {
		this.id = id;
		this.data = data;
	}

	public BlockSpec(final Block block) {
		this(block.getTypeId(), block.getData());
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof BlockSpec)) return false;
		final BlockSpec other = (BlockSpec) obj;
		return other.id == id && other.data == data;
	}

	@Override
	public int hashCode() {
		// With data in 0 to 15 every spec hashes uniquely, e.g. 1:3 gives 19, and equal specs
		// always hash equal.
		return id * 16 + data;
	}

	@Override
	public String toString() {
		return id + ":" + data;
	}

}
