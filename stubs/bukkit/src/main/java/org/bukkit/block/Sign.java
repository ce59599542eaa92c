package org.bukkit.block;

/**
 * Stand-in for the state of a sign (post or wall sign): four lines, written to the block by update().
 */
public class Sign extends BlockState {
	private final String[] lines;

	public Sign(final Block block) {
		super(block);
		final Object tile = block.getWorld().getTile(block.getX(), block.getY(), block.getZ());
		lines = tile instanceof String[] ? ((String[]) tile).clone() : new String[]{"", "", "", ""};
	}

	public String[] getLines() { return lines.clone(); }
	public String getLine(final int index) { return lines[index]; }

	public void setLine(final int index, final String line) {
		lines[index] = line;
	}

	@Override
	public boolean update(final boolean force) {
		if (!super.update(force)) return false;
		block.getWorld().setTile(block.getX(), block.getY(), block.getZ(), lines.clone());
		return true;
	}
}
