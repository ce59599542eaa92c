package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Bukkit's command: name, aliases, usage and permission from plugin.yml.
 */
public abstract class Command {
	private final String name;
	private String usage;
	private String permission;
	private String permissionMessage;
	private List<String> aliases = new ArrayList<String>();

	protected Command(final String name) {
		this.name = name;
		this.usage = "/" + name;
	}

	public abstract boolean execute(CommandSender sender, String label, String[] args);

	public String getName() { return name; }
	public String getUsage() { return usage; }
	public List<String> getAliases() { return aliases; }

	public Command setUsage(final String usage) {
		this.usage = usage;
		return this;
	}

	public void setPermission(final String permission) {
		this.permission = permission;
	}

	public Command setPermissionMessage(final String permissionMessage) {
		this.permissionMessage = permissionMessage;
		return this;
	}

	public Command setAliases(final List<String> aliases) {
		this.aliases = aliases;
		return this;
	}

	/** Whether the sender may use the command; tells them when not. */
	public boolean testPermission(final CommandSender target) {
		// Tests the node whole, where Bukkit tests each part split at ';'.
		if (permission == null || permission.isEmpty() || target.hasPermission(permission)) return true;
		// Unlike Bukkit, this sends even an empty message and fills in no <permission>.
		target.sendMessage(permissionMessage != null ? permissionMessage : "You do not have permission to use this command.");
		return false;
	}
}
