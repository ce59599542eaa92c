package me.talsalin.bpl.plshared;

import me.talsalin.bpl.plshared.messaging.json.JMessage;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Messages with optional click commands. The server has no clickable chat here, so a clickable part
 * shows as its text.
 */
public class Messaging {

	public static void sendMessage(final CommandSender sender, final String message) {
		// The console and other non-players get the text without colour codes.
		sender.sendMessage(sender instanceof Player ? message : ChatColor.stripColor(message));
	}

	/**
	 * The command runs when the message is clicked.
	 */
	public static void sendMessage(final CommandSender sender, final String message, final String command) {
		sendComplexMessage(sender, new JMessage(message, command));
	}

	public static void sendErrorMessage(final CommandSender sender, final String message) {
		sendMessage(sender, ChatColor.DARK_RED + message);
	}

	/**
	 * One line of parts: Strings and JMessages.
	 */
	public static void sendComplexMessage(final CommandSender sender, final Object... parts) {
		final StringBuilder builder = new StringBuilder();
		for (final Object part : parts) {
			// A JMessage adds only its text, and its command is dropped; any other part goes in
			// through String.valueOf, so null shows as "null".
			builder.append(part instanceof JMessage ? ((JMessage) part).text : String.valueOf(part));
		}
		sendMessage(sender, builder.toString());
	}

}
