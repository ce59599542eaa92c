/*
 * Handles one WorldGuard region id per action call, taken from a list copied at construction. For
 * a region that exists, it places a sign post near the centre if the rbuy plugin holds an offer
 * for the region. If torches is positive, it places torches at the four corners and every torches
 * blocks along the border. Signs and torches are taken from the player's inventory unless the
 * matching permission is held. The task finishes when the list is empty or when the world cannot
 * be found.
 */
package me.talsalin.bpl.swgt.tasks.repeated;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import me.talsalin.bpl.rbuy.Rbuy;
import me.talsalin.bpl.rbuy.data.Offer;
import me.talsalin.bpl.swgt.items.Inventories;
import me.talsalin.bpl.swgt.utils.CmdUtil;
import me.talsalin.bpl.swgt.utils.CuboUtil;
import me.talsalin.bpl.swgt.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;

public class AutoRegTask extends RepeatedTask {

	private static Set<Integer> canReplaceByTorch = new HashSet<Integer>();
	/**
	 * Signs may overwrite everything torches may (air and snow), plus small plants, carpet, crops,
	 * saplings and torches.
	 */
	private static Set<Integer> canReplaceBySign = new HashSet<Integer>();
	static{
		for (Material mat : Arrays.asList(Material.AIR, Material.SNOW)){
			canReplaceByTorch.add(mat.getId());
		}
		canReplaceBySign.addAll(canReplaceByTorch);
		for (Material mat : Arrays.asList(Material.LONG_GRASS, Material.BROWN_MUSHROOM, Material.RED_MUSHROOM, Material.CARPET, Material.CROPS, Material.NETHER_WARTS, Material.MELON_STEM, Material.PUMPKIN_STEM, Material.TORCH, Material.SAPLING)){
			canReplaceBySign.add(mat.getId());
		}
	}
	
	public static boolean canReplaceBySign(int id){
		return canReplaceBySign.contains(id);
	}
	
	public static boolean canReplaceByTorch(int id){
		return canReplaceByTorch.contains(id);
	}
	
	private boolean signs;
	private int torches;
	private List<String> regionNames = new LinkedList<String>();
	
	private String worldName;
	/**
	 * Initial region count, used as the denominator for progress.
	 */
	private final int max;
	private int done = 0;
	
	private final Random random = new Random(System.currentTimeMillis());

	public AutoRegTask(Plugin plugin, Player player, long period, String worldName, Collection<String> regionNames, int torches, boolean signs) {
		super(plugin, player, period);
		this.worldName = worldName;
		this.regionNames.addAll(regionNames);
		this.torches = torches;
		this.signs = signs;
		this.taskName = "AutoRegTask";
		this.showProgress = true;
		this.max = regionNames.size();
	}

	@Override
	public void action() {
		World world = Bukkit.getServer().getWorld(worldName);
		if (world == null){
			finished = true;
			finishMessage = "Abort on error.";
			return;
		}
		// Each call removes exactly one id from the front of the list, whether or not a region
		// exists for it.
		String rid = regionNames.remove(0);
		ProtectedRegion region = Utils.getWorldGuard().getRegionManager(world).getRegion(rid);
		if (region != null) processRegion(world, region);
		if (regionNames.isEmpty()) finished = true;
	}

	private void processRegion(World world, ProtectedRegion region) {
		BlockVector vMin = region.getMinimumPoint();
		BlockVector vMax = region.getMaximumPoint();
		int[] dim = CuboUtil.getDimensions(region);
		String rid = region.getId();
		
		try{
			// The id goes on one sign line, so ids longer than 15 characters get no sign.
			if (signs && rid.length()<=15){
				Plugin plg = Bukkit.getServer().getPluginManager().getPlugin("rbuy");
				if (plg != null){
					Rbuy rbuy = (Rbuy) plg;
					Offer offer = rbuy.getOffer(rid, world.getName());
					if (offer!=null){
						// Centre column of the region; for example, a minimum x of 100 with dim[0]
						// = 11 gives x 105.
						int x = vMin.getBlockX() + dim[0] / 2;
						int z = vMin.getBlockZ() + dim[2] / 2;
						Block block = world.getHighestBlockAt(x, z);
						int y = Math.max(Math.min(block.getY(), vMax.getBlockY()), vMin.getBlockY());
						block = world.getBlockAt(x, y, z);
						int id = block.getTypeId();
						boolean canUse = canReplaceBySign(id);
						// Walks down through air while staying inside the region's y range. It
						// stops at the region floor or above a block a sign may not replace. It
						// also stops on the first non-air replaceable block, which becomes the
						// sign spot.
						for (; y>0 && id == 0; y--){
							int newY = Math.max(Math.min(y-1, vMax.getBlockY()), vMin.getBlockY());
							if (newY==y) break;
							Block temp = block.getRelative(BlockFace.DOWN);
							id = temp.getTypeId();
							if (!canReplaceBySign(id)) break;
							block = temp;
							if (id != 0) break;
						}
						// canUse reflects the starting block only, not the block the descent ended
						// on.
						if (canUse){
							boolean perm = CmdUtil.hasPermission(notify, "swgt.autoregion.item.sign");
							// Without the permission, the sender is cast to Player and must pay
							// one sign.
							if (!perm){
								Player player = (Player) notify;
								Inventory inv = player.getInventory();
								if (Inventories.hasItems(inv, Material.SIGN.getId(), 0, 1)){
									Inventories.removeItems(inv, Material.SIGN.getId(), 0, 1);
									perm = true;
								}
							}
							if (perm){
								// Random data from 0 to 15 gives the sign post a random rotation,
								// and physics is applied.
								block.setTypeIdAndData(Material.SIGN_POST.getId(), (byte) random.nextInt(16), true);
								String[] lines = new String[]{"/rbuy", rid, ""+Rbuy.getSmallestString(offer.amount), rbuy.getCurrency(null)};
								Sign sign = (Sign) block.getState();
								for (int i = 0; i<4;i++){
									sign.setLine(i, lines[i]);
								}
								sign.update();
							}
						}
					}
				}	
			}
		}
		catch(Throwable t){
			// A failure during sign placement is only printed, so the torch step still runs.
			t.printStackTrace();
		}
		
		if (torches > 0){
			// Checked once per region; without it, each placed torch costs one torch from the
			// inventory.
			boolean perm = CmdUtil.hasPermission(notify, "swgt.autoregion.item.50");
			Player player = (Player) notify;
			
			// Corners
			checkPlaceTorch(player, world, vMin.getBlockX(), vMin.getBlockZ(), vMin, vMax, !perm);
			checkPlaceTorch(player, world, vMin.getBlockX(), vMax.getBlockZ(), vMin, vMax, !perm);
			checkPlaceTorch(player, world, vMax.getBlockX(), vMin.getBlockZ(), vMin, vMax, !perm);
			checkPlaceTorch(player, world, vMax.getBlockX(), vMax.getBlockZ(), vMin, vMax, !perm);
			// Borders
			for (int x = vMin.getBlockX() + torches; x < vMax.getBlockX(); x += torches){
				checkPlaceTorch(player, world, x, vMin.getBlockZ(), vMin, vMax, !perm);
				checkPlaceTorch(player, world, x, vMax.getBlockZ(), vMin, vMax, !perm);
			}
			for (int z = vMin.getBlockZ() + torches; z < vMax.getBlockZ(); z += torches){
				checkPlaceTorch(player, world, vMin.getBlockX(), z, vMin, vMax, !perm);
				checkPlaceTorch(player, world, vMax.getBlockX(), z, vMin, vMax, !perm);
			}
		}
		
		done ++;
		// Integer percentage; for example, 2 of 3 regions gives 66.
		progress = 100 * done / max;
	}

	/**
	 * Targets the highest block in the column, clamped to the region's y range, and places a torch
	 * only on a solid block below and into air or snow.
	 */
	private void checkPlaceTorch(Player player, World world, int x, int z, BlockVector vMin, BlockVector vMax, boolean checkInventory) {
		Block block = world.getHighestBlockAt(x, z);
		int y = Math.max(Math.min(block.getY(), vMax.getBlockY()), vMin.getBlockY());
		int below = world.getBlockTypeIdAt(x, y-1, z);
		if (!Material.getMaterial(below).isSolid()) return;
		// Checked before paying, so a torch that cannot be placed stays in the inventory.
		block = world.getBlockAt(x, y, z);
		if (!canReplaceByTorch(block.getTypeId())) return;
		if (checkInventory){
			Inventory inv = player.getInventory();
			if (!Inventories.hasItems(inv, Material.TORCH.getId(), 0, 1)) return;
			else Inventories.removeItems(inv, Material.TORCH.getId(), 0, 1);
		}
		block.setTypeId(Material.TORCH.getId());
	}
}
