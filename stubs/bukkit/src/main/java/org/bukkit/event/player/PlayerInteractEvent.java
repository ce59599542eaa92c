package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event.Result;
import org.bukkit.event.block.Action;

/**
 * Stand-in for the event of a player clicking.
 */
public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private final Action action;
	private final Block clickedBlock;
	/**
	 * Starts at DEFAULT, so a click on air is not cancelled here; Bukkit starts at DENY when the
	 * block is null and at ALLOW otherwise.
	 */
	private Result useClickedBlock = Result.DEFAULT;
	private Result useItemInHand = Result.DEFAULT;

	public PlayerInteractEvent(final Player who, final Action action, final Block clickedBlock) {
		super(who);
		this.action = action;
		this.clickedBlock = clickedBlock;
	}

	public Action getAction() { return action; }
	public Block getClickedBlock() { return clickedBlock; }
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
