/*
 * Ends the sender's editing session: the entry for the sender's id is dropped, so get, set and
 * save report no session until the next load.
 */
package me.talsalin.bpl.sce.command;

import me.talsalin.bpl.sce.SimpleConfigEditor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class ClearCommand extends AbstractCommand<SimpleConfigEditor> {

	public ClearCommand(SimpleConfigEditor access) {
		super(access, "clear", null);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String alias, String[] args) {
		access.clearSession(access.getId(sender));
		sender.sendMessage("Session cleared.");
		return true;
	}

}
