package me.talsalin.bpl.plshared.messaging;

import me.talsalin.bpl.plshared.Messaging;
import me.talsalin.bpl.plshared.Players;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * A message to send later on the main thread, to a player or to whoever is online under a name then.
 */
public class SendMessage implements Runnable {

	private final Player player;

	private final String playerName;

	private final String message;

	/** Runs when the message is clicked; null for none. */
	private final String command;

	/**
	 * Holds on to this player object: if they log out before the run, nothing is sent.
	 */
	public SendMessage(final Player player, final String message) {
		this(player, null, message, null);
	}

	/**
	 * The name is looked up when the task runs, so whoever is online under it then gets the
	 * message.
	 */
	public SendMessage(final String playerName, final String message, final String command) {
		this(null, playerName, message, command);
	}

	private SendMessage(final Player player, final String playerName, final String message, final String command) {
		this.player = player;
		this.playerName = playerName;
		this.message = message;
		this.command = command;
	}

	@Override
	public void run() {
		final Player target = player != null ? player : Players.getPlayerExact(playerName);
		if (target == null || !target.isOnline()) return;
		if (command == null) Messaging.sendMessage(target, message);
		else Messaging.sendMessage(target, message, command);
	}

	/**
	 * @return If it was scheduled.
	 */
	public boolean schedule(final Plugin plugin, final long delay) {
		// Bukkit refuses to schedule tasks for a disabled plug-in, hence the check.
		if (plugin == null || !plugin.isEnabled()) return false;
		// delay is in server ticks, e.g. 40 for two seconds at 20 ticks a second. The scheduler
		// returns -1 when it could not schedule.
		return Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, this, delay) != -1;
	}

}
