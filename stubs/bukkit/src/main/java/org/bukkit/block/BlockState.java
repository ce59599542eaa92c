package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

/**
 * Stand-in for a snapshot of a block: type and data when it was taken; update() writes them back.
 */
public class BlockState {
	protected final Block block;
	private final int typeId;
	private final byte data;

	public BlockState(final Block block) {
		this.block = block;
		this.typeId = block.getTypeId();
		this.data = block.getData();
	}

	public int getTypeId() { return typeId; }
	public Material getType() { return Material.getMaterial(typeId); }

	public MaterialData getData() {
		return MaterialData.of(typeId, data);
	}

	public boolean update() {
		return update(false);
	}

	/** Without force, a block that changed its type since the snapshot is left alone. */
	public boolean update(final boolean force) {
		if (block.getTypeId() != typeId && !force) return false;
		if (block.getTypeId() != typeId || block.getData() != data) block.setTypeIdAndData(typeId, data, false);
		return true;
	}
}
