/*
 * For each position x, y, z, cuboidAction copies the block from the source world to the same
 * position in a target world. First it loads both chunks and empties any container at the target.
 * Then it clones the block this one is attached to and writes type and data without physics.
 * Containers also get their non-empty stacks cloned slot by slot, plus adjacent chests, and signs
 * get all four lines. Every 10000 blocks it may unload all chunks in both worlds and request
 * garbage collection.
 */
package me.talsalin.bpl.swgt.tasks.repeated;

import me.talsalin.bpl.swgt.items.BlockSpec;
import me.talsalin.bpl.swgt.settings.Constants;
import me.talsalin.bpl.swgt.tasks.BlockPhysicsTask;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Attachable;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.Plugin;

public class CloneTask extends CuboidTask implements BlockPhysicsTask {
	
	private World targetWorld;
	/**
	 * Time and done count at the last cleanup, reset by cleanup and used to pace the next one.
	 */
	long tsCleanup = System.currentTimeMillis();
	long doneCleanup = 0;
	
	/**
	 * Passed as applyPhysics to every write; false, so writes do not trigger neighbour updates.
	 */
	boolean physics = false;
	
	public CloneTask(Plugin plugin, CommandSender notify, long period, String worldName, World targetWorld, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, int n){
		super(plugin, notify, period, worldName, minX, minY, minZ, maxX, maxY, maxZ, n);
		this.targetWorld = targetWorld;
		// The name includes the integer centre; for example, x from 10 to 21 gives 15.
		this.taskName = "CloneTask("+worldName+"->"+targetWorld.getName()+"/"+(maxX+minX)/2+","+(maxY+minY)/2+","+(maxZ+minZ)/2+")";
		this.bottomUp = false;
	}

	@Override
	public final void cuboidAction(World world, int x, int y, int z) {
		checkChunkLoad(world, targetWorld, x, z);
		Block source = world.getBlockAt(x, y, z);
		Block target = targetWorld.getBlockAt(x, y, z);
		
		BlockState refState = target.getState();
		if (refState instanceof InventoryHolder){
			InventoryHolder ih = (InventoryHolder) refState;
			ih.getInventory().clear();
		}
		
		Material mat = source.getType();
		BlockState state = source.getState();
		
		// The block this one depends on is cloned before this one is written.
		checkAttached(world,source,state);
		
		if (state instanceof InventoryHolder){
			// Forcing the state update makes the target a container before its inventory is read.
			target.setTypeIdAndData(mat.getId(), source.getData(), physics);
			target.getState().update(true);
			
			// Adjacent chests are cloned with a state update, so both halves of a double chest
			// reach the target.
			addChests(world, targetWorld, source);
			
			Inventory inv = ((InventoryHolder) state).getInventory();
			BlockState targetState = target.getState();
			if (targetState instanceof InventoryHolder){
				Inventory tInv = ((InventoryHolder) targetState).getInventory();
				ItemStack[] contents = inv.getContents();
				for (int i = 0; i < contents.length; i++){
					ItemStack stack = contents[i];
					// Only non-empty slots are copied, each as a clone, at the same slot index.
					if (stack != null && stack.getTypeId() != 0) tInv.setItem(i, stack.clone());
				}
			}
		}
		else if (mat == Material.WALL_SIGN || mat == Material.SIGN_POST){
			if (state instanceof Sign){
				Sign sign = (Sign) state;
				target.setTypeIdAndData(mat.getId(), source.getData(), physics);
				target.getState().update(true);
				BlockState targetState = target.getState();
				if (targetState instanceof Sign){
					Sign tSign = (Sign) targetState;
					for (int i = 0; i < 4; i++){
						tSign.setLine(i, sign.getLine(i));
					}
					tSign.update();
				}
			}
			else{
				target.setTypeIdAndData(mat.getId(), source.getData(), physics);
			}
		}
		else{
			if (!mat.equals(target.getType()) || source.getData() != target.getData()){
				target.setTypeIdAndData(mat.getId(), source.getData(), physics);
			}
		}
		
		if (done % 10000 == 0){
			long ts = System.currentTimeMillis();
			long dur = ts - tsCleanup;
			// Example: 20000 blocks since cleanup with period 1 and n 1000 gives 1000, which is
			// under half of a 12000 ms duration above 10000, so cleanup runs.
			if ( dur > 30000 || ( (done - doneCleanup) * period * 50 / n < dur / 2 && dur > 10000) ){
				cleanup(world);
				System.out.println("[swgt] "+taskName+" progress : "+progress);
			}
		}
	}

	/**
	 * Checks the first four entries of Constants.orthogonalFaces and clones any chest found there
	 * with a container update.
	 */
	private final void addChests(World world, World targetWorld, Block source) {
		for (int i = 0; i < 4; i++){
			Block ref = source.getRelative(Constants.orthogonalFaces[i]);
			if (ref.getType() == Material.CHEST){
				cloneBlock(world, targetWorld, ref, true);
			}
		}
	}

	private final void checkAttached(World world, Block block, BlockState state) {
		// The update map entry takes precedence; only when there is none is an attachable block's
		// attached face used.
		BlockFace face = Constants.updateMap.get(new BlockSpec(block));
		if (face != null){
			cloneBlock(world, targetWorld, block.getRelative(face), physics);
			return;
		}
		MaterialData data = state.getData();
		if (data instanceof Attachable){
			Attachable att = (Attachable) data;
			Block rel = block.getRelative(att.getAttachedFace());
			cloneBlock(world, targetWorld, rel, physics);
			return;
		}
	}

	/**
	 * Clone if existing and within bounds, with inventory clearing check.
	 * @param world
	 * @param targetWorld
	 * @param block
	 * @param updateContainers
	 *            If to update containers (physics doesn't)
	 */
	private final void cloneBlock(World world, World targetWorld, Block block, boolean updateContainers) {
		int x = block.getX();
		int y = block.getY();
		int z = block.getZ();
		// Neighbours outside the cuboid are skipped, so cloning never writes beyond the task's
		// bounds.
		if (isWithinBounds(x, y, z)){
			checkChunkLoad(world, targetWorld, x, z);
			Block source = world.getBlockAt(x, y, z);
			int id = source.getTypeId();
			byte data = source.getData();
			// Blocks listed in the update map are written only when cuboidAction reaches them
			// itself.
			if (Constants.updateMap.containsKey(new BlockSpec(id, data))) return;
			Block target = targetWorld.getBlockAt(x, y, z);
			// Target blocks with matching type and data are left untouched, contents included.
			if (id != target.getTypeId() || data != target.getData()){
				BlockState refState = target.getState();
				if (refState instanceof InventoryHolder){
					InventoryHolder ih = (InventoryHolder) refState;
					ih.getInventory().clear();
				}
				target.setTypeIdAndData(id, data, physics);
				if (updateContainers) target.getState().update();
			}
		}
	}

	/**
	 * Loads the chunks that hold the block column x, z; chunk calls take chunk coordinates.
	 */
	private final static void checkChunkLoad(World world, World targetWorld, int x, int z) {
		// Shifting right by 4 floors the division by 16, so x = -1 gives chunk -1, not 0.
		final int cx = x >> 4, cz = z >> 4;
		if (!world.isChunkLoaded(cx, cz)) world.loadChunk(cx, cz);
		if (!targetWorld.isChunkLoaded(cx, cz)) targetWorld.loadChunk(cx, cz);
	}

	@Override
	public final boolean isWithinBounds(int x, int y, int z) {
		// Inclusive on all six sides, so x = maxX counts as inside.
		if (minX<=x && maxX>=x && minY<=y && maxY>=y && minZ<=z && maxZ>=z) return true;
		return false;
	}
	
	/**
	 * Unloads and saves every loaded chunk in both worlds, then records the time and done count
	 * that pace the next check.
	 */
	private void cleanup(World world){
		for (Chunk chunk : world.getLoadedChunks()) chunk.unload(true, true);
		for (Chunk chunk2 : targetWorld.getLoadedChunks()) chunk2.unload(true, true);
		System.gc();
		System.out.println("[swgt] -> gc.");
		tsCleanup = System.currentTimeMillis();
		doneCleanup = done;
	}

	@Override
	public String getTargetWorldName() {
		return targetWorld.getName();
	}

}
