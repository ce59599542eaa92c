/*
 * Groups migration subcommands under the "migrate" command, guarded by its permission node.
 */
package me.talsalin.bpl.trustcore.bukkit.command.migrate;

import me.talsalin.bpl.trustcore.bukkit.TrustCorePlugin;
import me.talsalin.bpl.trustcore.bukkit.command.BaseCommand;
import me.talsalin.bpl.trustcore.bukkit.command.migrate.permissionsex.PermissionsExCommand;

public class MigrateCommand extends BaseCommand {
	
	public MigrateCommand(TrustCorePlugin access) {
		super(access, "migrate", "trustcore.filter.command.migrate");
		// PermissionsEx migration is the only subcommand registered, and new migration sources are
		// added by passing more commands here.
		addSubCommands( 
				new PermissionsExCommand(access)
				);
	}

}
