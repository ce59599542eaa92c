/*
 * Handles /trustcore fetchnames by starting a DefaultFetchNamesTask that reports its status to the
 * caller, then confirming the start.
 */
package me.talsalin.bpl.trustcore.bukkit.command.fetch;

import me.talsalin.bpl.trustcore.bukkit.TrustCorePlugin;
import me.talsalin.bpl.trustcore.bukkit.command.BaseCommand;
import me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.DefaultFetchNamesTask;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Collects the names that other plug-ins and player.dat files know into the fetch-names table.
 */
public class FetchNamesCommand extends BaseCommand {

	public FetchNamesCommand(TrustCorePlugin access) {
		super(access, "fetchnames", "trustcore.command.fetchnames");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
		final DefaultFetchNamesTask task = new DefaultFetchNamesTask();
		// The sender is registered before start, so no status message can go out before it is
		// listening.
		task.addStatusListener(sender);
		task.start();
		sender.sendMessage("[TrustCore] Legacy name fetching started.");
		// Every call builds and starts a separate task and returns true, so Bukkit never shows the
		// usage text.
		return true;
	}

}
