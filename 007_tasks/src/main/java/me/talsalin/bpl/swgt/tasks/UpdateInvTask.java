/*
 * Runnable that finds an online player by exact name when it runs and adds each queued item stack
 * to their inventory. Stacks that do not fit are dropped at the player's location. Afterwards it
 * asks for a client inventory refresh. If the player is offline at run time, nothing happens.
 */
package me.talsalin.bpl.swgt.tasks;

import java.util.Collection;
import java.util.LinkedList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class UpdateInvTask implements Runnable {
	
	private String playerName;
	Collection<ItemStack> add = new LinkedList<ItemStack>();
	
	public UpdateInvTask(String playerName) {
		this.playerName = playerName;
	}
	
	public UpdateInvTask(String playerName, Collection<ItemStack> addItems) {
		this.playerName = playerName;
		add.addAll(addItems);
	}
	
	public UpdateInvTask(String playerName, ItemStack stack) {
		this.playerName = playerName;
		this.add.add(stack);
	}

	@Override
	public void run() {
		Player player = Bukkit.getServer().getPlayerExact(playerName);
		if (player==null) return;
		if (!add.isEmpty()){
			try{
				Inventory inv = player.getInventory();
				for (ItemStack stack : add){
					// A failure on one stack is swallowed, so the remaining stacks are still
					// added.
					try{
						// What does not fit is dropped at the player's feet.
						for (ItemStack rest : inv.addItem(stack).values()){
							player.getWorld().dropItemNaturally(player.getLocation(), rest);
						}
					}
					catch(Throwable t){
						// ignore
					}
				}
			}
			catch (Throwable t){
				// ignore
			}
		}
		// Runs even when no items were queued, so the name-only constructor just forces a refresh.
		try{
			player.updateInventory();
		}
		catch (Throwable t){
			// ignore
		}
	}
	
}
