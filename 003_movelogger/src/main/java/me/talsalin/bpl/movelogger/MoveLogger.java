/*
 * Writes a console line for each player move and teleport event that is not cancelled, running at
 * lowest priority so later listeners may still change or cancel it. Both handlers pass into one
 * log method, and teleports add their cause. The player's current location is read into one shared
 * Location and printed only when it differs from the event's from point.
 */
package me.talsalin.bpl.movelogger;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Console log for PlayerMoveEvent and PlayerTeleportEvents
 */
public class MoveLogger extends JavaPlugin implements Listener {

	/**
	 * Scratch location that getLocation fills in place, so each event avoids a new allocation. It
	 * is shared by every call to log.
	 */
	final Location useLoc = new Location(null, 0,0,0);

	@Override
	public void onDisable() {
		getLogger().info(getDescription().getFullName() + " is disabled.");
	}

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		getLogger().info(getDescription().getFullName() + " is enabled.");
	}
	
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onPlayerMove(final PlayerMoveEvent event){
		log(event, null);
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onPlayerTeleport(final PlayerTeleportEvent event){
		// PlayerTeleportEvent extends PlayerMoveEvent, so it can use the same log method, with the
		// cause name added as extra text.
		log(event, event.getCause().toString());
	}
	
	private void log(final PlayerMoveEvent event, final String extra) {
		final Location from = event.getFrom();
		final Location to = event.getTo();
		final Player player = event.getPlayer();
		final Location loc = player.getLocation(useLoc);
		
		getLogger().info(
				player.getName() +
				(loc.equals(from) ? "" : (" loc=" +loc)) +
				" " + event.getClass().getName() +
				(extra == null ? "" : (" " + extra)) + 
				" from=" + from + " to=" + to);
		
		// Drop the world reference held by the reused location.
		useLoc.setWorld(null);
	}

}
