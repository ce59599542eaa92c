package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event.Result;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the event of a player clicking.
 */
public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private final Action action;
	private final ItemStack item;
	private final Block clickedBlock;
	private final BlockFace blockFace;
	private Result useClickedBlock = Result.DEFAULT;
	private Result useItemInHand = Result.DEFAULT;

	public PlayerInteractEvent(final Player who, final Action action, final ItemStack item, final Block clickedBlock, final BlockFace clickedFace) {
		super(who);
		this.action = action;
		this.item = item;
		this.clickedBlock = clickedBlock;
		this.blockFace = clickedFace;
	}

	public Action getAction() { return action; }
	public ItemStack getItem() { return item; }
	public Block getClickedBlock() { return clickedBlock; }
	public BlockFace getBlockFace() { return blockFace; }
	public Result useInteractedBlock() { return useClickedBlock; }
	public Result useItemInHand() { return useItemInHand; }
	public void setUseInteractedBlock(final Result useInteractedBlock) { this.useClickedBlock = useInteractedBlock; }
	public void setUseItemInHand(final Result useItemInHand) { this.useItemInHand = useItemInHand; }

	/** Cancelled when the clicked block is not to be used. */
	public boolean isCancelled() {
		return useClickedBlock == Result.DENY;
	}

	public void setCancelled(final boolean cancel) {
		setUseInteractedBlock(cancel ? Result.DENY : useClickedBlock == Result.DENY ? Result.DEFAULT : useClickedBlock);
		setUseItemInHand(cancel ? Result.DENY : useItemInHand == Result.DENY ? Result.DEFAULT : useItemInHand);
	}
}
