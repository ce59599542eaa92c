package me.talsalin.bpl.plshared.teleport;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

/**
 * Teleports players on behalf of commands.
 */
public class TeleMan {

	/**
	 * @return False if the teleport was refused (e.g. cancelled by a plug-in).
	 */
	public boolean teleport(final Player player, final Location target) {
		// The cause COMMAND lets PlayerTeleportEvent listeners tell these teleports apart from
		// others.
		return player.teleport(target, TeleportCause.COMMAND);
	}

}
