package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.Server;

/**
 * Stand-in for the server console as a sender: it holds every permission, and what it is sent is printed
 * as {@code [console] message}.
 */
public class ConsoleCommandSender implements CommandSender {

	public void sendMessage(final String message) {
		Bukkit.getServer().print("[console] " + message);
	}

	public void sendMessage(final String[] messages) {
		for (final String message : messages) sendMessage(message);
	}

	public String getName() {
		return "CONSOLE";
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public boolean hasPermission(final String node) {
		return true;
	}
}
