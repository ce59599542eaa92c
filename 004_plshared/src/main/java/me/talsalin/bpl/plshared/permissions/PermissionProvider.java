package me.talsalin.bpl.plshared.permissions;

import org.bukkit.command.CommandSender;

/**
 * Answers permission checks, e.g. through a permissions plug-in.
 */
public interface PermissionProvider {

	/**
	 * Lets a permissions plug-in answer in place of the sender's own check.
	 */
	public boolean hasPermission(CommandSender sender, String permission);

}
