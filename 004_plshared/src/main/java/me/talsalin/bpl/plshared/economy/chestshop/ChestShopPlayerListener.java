/*
 * Handles player clicks on chest shop signs: a right-click runs a trade and a left-click shows
 * shop info. onPlayerInteract accepts only block clicks on wall or post signs, reads the sign
 * lines and passes them to processShopUse or processShopInfo. Both parse the lines through the
 * manager's getSignProperties and treat the chest directly below the sign as the shop's stock. A
 * trade runs its checks for permission, owner, currency, balance, space and stock before it moves
 * money and then items. The listener keeps one anti-spam record, the last name and time, shared by
 * all players.
 */
package me.talsalin.bpl.plshared.economy.chestshop;

import java.util.LinkedList;
import java.util.List;

import me.talsalin.bpl.plshared.Economy;
import me.talsalin.bpl.plshared.Inventories;
import me.talsalin.bpl.plshared.Logging;
import me.talsalin.bpl.plshared.Messaging;
import me.talsalin.bpl.plshared.economy.manager.ConsumerEconomyManager;
import me.talsalin.bpl.plshared.economy.manager.EconomyManagerImpl;
import me.talsalin.bpl.plshared.economy.manager.VerboseEconomyManager;
import me.talsalin.bpl.plshared.items.ItemUtil;
import me.talsalin.bpl.swgt.tasks.UpdateInvTask;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Chest shop use, not creating shops.
 * 
 */
public class ChestShopPlayerListener implements Listener{
	
	private final ChestShopManager manager;
	
    /**
     * When set to false, onPlayerInteract returns at once for every event.
     */
    public boolean enabled = true;
    /**
     * Shared across all players rather than kept per player, so any unthrottled info click
     * overwrites this record and lastInfoName.
     */
    private long lastInfoTime = 0;
    private String lastInfoName = "";
	
	public ChestShopPlayerListener(ChestShopManager chestShopManager) {
		manager = chestShopManager;
	}

	/**
	 * LOW priority runs this before normal-priority handlers, and ignoreCancelled skips events
	 * another handler has already cancelled.
	 */
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public final void onPlayerInteract(PlayerInteractEvent event) {
        if (!enabled) return;
		final Action action = event.getAction();
		if ( action == Action.RIGHT_CLICK_BLOCK || action == Action.LEFT_CLICK_BLOCK) {
			final Block block = event.getClickedBlock();
            if (block == null) return;
			final Material btype = block.getType();
			if ( btype == Material.WALL_SIGN || btype == Material.SIGN_POST){
				BlockState state = block.getState();
				// The material check alone does not guarantee a Sign state, so the cast is guarded
				// here.
				if (state instanceof Sign){
					// parse sign data
					final Player player = event.getPlayer();
					final String[] lines = ((Sign) state).getLines();
					if (action == Action.RIGHT_CLICK_BLOCK){
						// use chest shop
						if (processShopUse(player, block, lines)){
							event.setCancelled(true);
							event.setUseInteractedBlock(Event.Result.DENY);
							event.setUseItemInHand(Event.Result.DENY);
						}
					}
					else {
						// get shop info
						processShopInfo(player, block, lines);
					}	
				}
			}
		}
	}
	
	/**
	 * get the shop info
	 * @param player
	 * @param block
	 * @param lines
	 */
	private final void processShopInfo(Player player, Block block, String[] lines) {
		ChestShopSignProperties props = manager.getSignProperties(lines);
		// Signs that do not parse cleanly show no info and leave the anti-spam record untouched.
		if ( props.status != ChestShopSignProperties.ErrorStatus.OK) return;
        // check buffer (anti spam)
        long time = System.currentTimeMillis();
        // Throttling applies only when the clicker's name matches the first sign line, the same
        // name clicked last, and less than 1000 ms have passed. Example: that player clicks at t=0
        // and at t=500, and the second click is ignored. A click at t=1200 is shown, because the
        // record was not updated at 500.
        if ( player.getName().equalsIgnoreCase(lines[0].trim()) && lastInfoName.equals(player.getName()) && time - lastInfoTime < 1000) return;
        lastInfoTime = time;
        lastInfoName = player.getName();
		// Only random-choice offers without an item spec list stock. Other valid signs just
		// refresh the anti-spam record and print nothing.
		if (props.isOffer && props.itemSpec == null){
			// check stock
			Block chestBlock = block.getRelative(BlockFace.DOWN);
			switch (chestBlock.getType()){
			case CHEST:
			case TRAPPED_CHEST:
				player.sendMessage(ChatColor.YELLOW + "Next bundle" + ((props.numberOfItems>1)?"s":"") + " for sale:");
				List<Inventory> sellerInventories = Inventories.getChestInventories(chestBlock);
				// done counts non-empty stacks, not items. Example: numberOfItems 2 and stacks in
				// slots 0, 5 and 9 prints the stacks in slots 0 and 5.
				int done=0;
				for ( Inventory inv : sellerInventories){
					for ( ItemStack stack : inv.getContents()){
						if (stack == null || stack.getType() == Material.AIR) continue;
						player.sendMessage(ItemUtil.getFullItemDescription(stack));
						done ++;
						if ( done >= props.numberOfItems) break;
					}
					// The inner break leaves only the slot loop, so this stops the scan over the
					// remaining inventories.
					if ( done >= props.numberOfItems) break;
				}
				break;
				default: return;
			}
		}
	}

	/**
	 * Use the chest shop, take items and money or add items, add money, and send messages to the player.
	 * @param player
	 * @param block
	 * @param lines
	 * @return If the sign was handled as a chest shop (the interaction gets cancelled).
	 */
	private final boolean processShopUse(Player player, Block block, String[] lines)
	{
		String playerName = player.getName();
		// Stays true on every path except SOME_ERROR, so even refused permissions or failed checks
		// cancel the click.
		boolean handled = true;
		
		ChestShopSignProperties props = manager.getSignProperties(lines);
		String addrSeller;
		String addrBuyer;
		if ( props.status == ChestShopSignProperties.ErrorStatus.OK){
			if ( props.isOffer ){
				if ( !manager.hasPermission(player, "pluginlib.chestshop.buy")){
					Messaging.sendErrorMessage(player, "You don't have permission to buy from this chest shop.");
					return true;
				}
			}
			else if ( !manager.hasPermission(player, "pluginlib.chestshop.sell")){
				Messaging.sendErrorMessage(player, "You don't have permission to sell to this chest shop.");
				return true;
			}
			// The owner comparison ignores case.
			if ( playerName.equalsIgnoreCase(props.playerName)){
				player.sendMessage(ChatColor.DARK_RED + "You can not use your own shop.");
				return true;
			}
			
			// do the deal...
			// check currency:
            ConsumerEconomyManager econMan = manager.getEconomyManager();
			if ( !econMan.isAcceptedCurrency( props.currency)){
				player.sendMessage(ChatColor.DARK_RED + "The currency this chest shop is using is not valid.");
				return true;
			}
			
			// check shop stock / free space
			Block chestBlock = block.getRelative(BlockFace.DOWN);
			switch ( chestBlock.getType()){
			case CHEST:
			case TRAPPED_CHEST:
				// Gather inventories.
				List<Inventory> shopInventories = Inventories.getChestInventories(chestBlock);
				List<Inventory> playerInventories = new LinkedList<Inventory>();
				playerInventories.add(player.getInventory());
				
				// Roles default to the player buying from the shop. A non-offer sign swaps them
				// below, so the owner pays and the player's inventory supplies the goods. The addr
				// strings prefix the error messages.
				String buyerName = playerName;
				String sellerName = props.playerName;
				addrBuyer = "Your";
				addrSeller = "The shop owners";
				List<Inventory> buyerInventories= playerInventories;
				List<Inventory> sellerInventories= shopInventories;
				String currency = props.currency;
				// The currency is converted through whichever manager type applies, and the
				// converted name is used for balance, withdraw, deposit and the message. The
				// refund log line still prints the raw props.currency.
				if ( econMan instanceof EconomyManagerImpl){
					currency = ((EconomyManagerImpl) econMan).currencyName(currency);
				}
				else if ( econMan instanceof VerboseEconomyManager){
					currency = ((VerboseEconomyManager) econMan).getCurrencyName(currency);
				}
				String successCore = "You bought from";
				if ( !props.isOffer){
					buyerInventories= shopInventories;
					sellerInventories= playerInventories;
					addrSeller = "Your";
					addrBuyer = "The shop owner's";
					buyerName = props.playerName;
					sellerName = playerName;
					successCore = "You sold to";
				}
				//  Check buyer money.
				if ( econMan.getBalance(buyerName, currency) < props.price){
					player.sendMessage(ChatColor.DARK_RED	+ addrBuyer + " balance for currency " + currency + " is not sufficient to perform this transaction.");
					return true;
				}
				//  Check buyer space / seller stock.
				if ( props.itemSpec == null){
					// Random places, count of any.
					int freeSlots = 0;
					// In random mode each chosen stack needs one whole free slot, so free slots
					// are summed over all buyer inventories.
					for (Inventory inv : buyerInventories){
						freeSlots += Inventories.freeSlots(inv).size();
					}
					if ( freeSlots < props.numberOfItems){
						player.sendMessage(ChatColor.DARK_RED + addrBuyer + " free space is not sufficient to hold the amount of random choices specified for this transaction.");
						return true;
					}
					// Random mode compares the number of non-empty stacks with numberOfItems, not
					// the item amounts.
					if (Inventories.stackCount(sellerInventories) < props.numberOfItems){
						player.sendMessage(ChatColor.DARK_RED + addrSeller + " stock is not sufficient for this transaction.");
						return true;
					}
				}
				else {
					if (!Inventories.hasSpace(buyerInventories, props.itemSpec.id, props.itemSpec.data, props.numberOfItems )){
						player.sendMessage(ChatColor.DARK_RED + addrBuyer + " free space is not sufficient to hold the amount of items specified for this transaction.");
						return true;
					}
					if (!Inventories.hasItems(sellerInventories, props.itemSpec.id, props.itemSpec.data, props.numberOfItems)){
						player.sendMessage(ChatColor.DARK_RED + addrSeller + " stock is not sufficient for this transaction.");
						return true;
					}
				}
				// Withdraw money.
				if ( !econMan.withdraw(buyerName, currency, props.price, 0.0)){
					String msg = ChatColor.DARK_RED + "Withdrawing the price failed, could not use chest shop.";
					player.sendMessage(msg);
					return true;
				}
				if ( !econMan.deposit(sellerName, currency, props.price)){
					player.sendMessage(ChatColor.DARK_RED +  "Adding the price to the sellers account failed, could not use chest shop.");
					// refund buyer:
					if ( !econMan.deposit(buyerName, currency, props.price)){
						player.sendMessage(ChatColor.DARK_RED + "Failed to refund the price! Please contact an admin...");
						Bukkit.getServer().getLogger().severe("pluginlib - Failed to refund money on chest-shop failure: " + playerName+ ": " + props.price + " " + props.currency);
					}
					return true;
				}
				// Remove and add items.
				if ( props.itemSpec == null){
					// Takes clones of the first numberOfItems non-empty stacks in inventory order
					// and clears their slots. setContents writes back only inventories that
					// actually lost a stack.
					List<ItemStack> stacks = new LinkedList<ItemStack>();
					int done = 0;
					seller: for (Inventory inv : sellerInventories){
						ItemStack[] contents = inv.getContents();
						boolean added = false;
						for ( int i = 0; i < contents.length; i++){
							ItemStack stack = contents[i];
							if ( stack == null || stack.getType() == Material.AIR) continue;
							stacks.add(stack.clone());
							contents[i] = null;
							done++;
							added = true;
							if ( done >= props.numberOfItems) break;
						}
						if ( added) inv.setContents(contents);
						if ( done >= props.numberOfItems) break seller;
					}
					// Hands the collected stacks out in order, at most as many per inventory as it
					// had free slots, and stops once the list is empty.
					buyers: for (Inventory inv : buyerInventories){
						int freeSlots = Inventories.freeSlots(inv).size();
						for (int i =0; i<freeSlots;i++){
							inv.addItem(stacks.remove(0));
							if (stacks.isEmpty()) break buyers;
						}
						if (stacks.isEmpty()) break buyers;
					}
				}
				else{
					// hasItems and hasSpace were checked above, before the money moved, so removal
					// and addition here rely on those checks.
					Inventories.removeItems(sellerInventories, props.itemSpec.id, props.itemSpec.data, props.numberOfItems);
					Inventories.addItems(buyerInventories, props.itemSpec.id, props.itemSpec.data, props.numberOfItems);
				}
				// With no delay given, the inventory update task runs on a later server tick for
				// the clicking player.
				Bukkit.getScheduler().scheduleSyncDelayedTask(manager.plugin, new UpdateInvTask(playerName));
				// props.playerName is always the sign owner, so the message names the owner
				// whether the player bought or sold.
				String msg = (ChatColor.DARK_GREEN + successCore 
							+ " " + props.playerName + " "
							+ ChatColor.GREEN + props.numberOfItems 
							+ ChatColor.WHITE + " x " 
							+ ChatColor.AQUA + props.itemDisplayName 
							+ ChatColor.WHITE+ " for " 
							+ Economy.format(props.price, currency, ChatColor.YELLOW) + "."
							);
				player.sendMessage(msg);
                Bukkit.getServer().getLogger().info("customplg - chestshop use (" + playerName + "/" + (props.isOffer?"buys":"sells") + "): " + ChatColor.stripColor(msg));
				try{
					// The amount is positive when the player buys and negative when the player
					// sells. A listener failure is caught and logged so that it does not affect
					// the finished trade.
					Bukkit.getPluginManager().callEvent(new PlayerShopUsedEvent(player, props.playerName, props.isOffer?props.price:-props.price));
				}
				catch ( Throwable t){
					Logging.severe("[pluginlib] ChestShop: failed to fire transaction event: " + t.getClass().getSimpleName(), t);
				}
				break;
				// Any block other than a chest or trapped chest under the sign ends here, and the
				// interaction is still reported as handled.
				default:
					player.sendMessage(ChatColor.DARK_RED + "A chest is missing for the chest shop to be used.");
			}
		}
		else if ( props.status == ChestShopSignProperties.ErrorStatus.SOME_ERROR){
			// some error does not send a message
			handled = false;
		}
		else{
			// other errors
			player.sendMessage(ChatColor.DARK_RED + "The shop does not seem to be set up correctly, error code: " + props.status);
		}
		return handled;
	}

}
