package org.bukkit.command;

import org.bukkit.Server;

/**
 * Stand-in for Bukkit's command sender: whoever can be sent messages and run commands.
 */
public interface CommandSender {
	void sendMessage(String message);

	void sendMessage(String[] messages);

	String getName();

	Server getServer();

	boolean hasPermission(String node);
}
