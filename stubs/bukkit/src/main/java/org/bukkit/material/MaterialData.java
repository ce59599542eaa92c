package org.bukkit.material;

/**
 * Stand-in for the data of a block type; torches and signs know the face they are attached to.
 */
public class MaterialData {
	private final int type;
	private final byte data;

	public MaterialData(final int type, final byte data) {
		this.type = type;
		this.data = data;
	}

	public int getItemTypeId() { return type; }
	public byte getData() { return data; }

	/** The data of a block of that type. */
	public static MaterialData of(final int type, final byte data) {
		if (type == 50) return new Torch(type, data);
		if (type == 63 || type == 68) return new Sign(type, data);
		return new MaterialData(type, data);
	}
}
