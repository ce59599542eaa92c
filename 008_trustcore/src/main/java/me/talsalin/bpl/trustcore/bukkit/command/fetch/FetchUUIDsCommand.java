/*
 * Handles /trustcore fetchuuids by asking SimpleFetchUUIDsTask to start a task for the sender.
 */
package me.talsalin.bpl.trustcore.bukkit.command.fetch;

import me.talsalin.bpl.trustcore.bukkit.TrustCorePlugin;
import me.talsalin.bpl.trustcore.bukkit.command.BaseCommand;
import me.talsalin.bpl.trustcore.bukkit.tracking.SimpleFetchUUIDsTask;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Looks up the UUIDs of the names in the fetch-names table and writes tracking entries.
 */
public class FetchUUIDsCommand extends BaseCommand {

	public FetchUUIDsCommand(TrustCorePlugin access) {
		super(access, "fetchuuids", "trustcore.command.fetchuuids");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
		// Only a false result, which means a task already runs, gets a reply here. True is
		// returned either way, so Bukkit shows no usage text.
		if (!SimpleFetchUUIDsTask.startNewTask(sender)) sender.sendMessage("[TrustCore] A UUID fetching task is running already.");
		return true;
	}

}
