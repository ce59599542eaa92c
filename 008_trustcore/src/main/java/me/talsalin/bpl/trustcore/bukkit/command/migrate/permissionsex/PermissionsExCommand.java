/*
 * Moves PermissionsEx user entries keyed by player name to entries keyed by the lowercase UUID
 * that tracking storage holds for that name. It then reports how many were saved out of all
 * identifiers seen. Each entry is renamed in place through setIdentifier, and the old name is kept
 * as its "name" option.
 */
package me.talsalin.bpl.trustcore.bukkit.command.migrate.permissionsex;

import com.avaje.ebean.EbeanServer;

import java.util.UUID;

import me.talsalin.bpl.trustcore.bukkit.TrustCorePlugin;
import me.talsalin.bpl.trustcore.bukkit.command.BaseCommand;
import me.talsalin.bpl.trustcore.tracking.storage.TempTrackingStatic;
import me.talsalin.bpl.trustcore.utility.NameUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

import ru.tehkode.permissions.PermissionsUserData;
import ru.tehkode.permissions.backends.PermissionBackend;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class PermissionsExCommand extends BaseCommand {
	
	public PermissionsExCommand(TrustCorePlugin access) {
		super(access, "permissionsex", "trustcore.command.migrate.permissionsex", new String[]{"pex"});
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
		sender.sendMessage("Migrating PermissionsEx...");
		PermissionBackend backend = PermissionsEx.getPermissionManager().getBackend();
		EbeanServer database = access.getDatabase();
		int saved = 0;
		int total = 0;
		for ( String identifier : backend.getUserIdentifiers() ){
			// The total counts every identifier, including those skipped below, so saved can be
			// well below it.
			total ++;
			if ( !NameUtil.isValidMinecraftUserName(identifier)) continue;
			UUID id = TempTrackingStatic.getStoredUUID(identifier, database);
			// Names with no stored UUID are left untouched under their name.
			if ( id == null ) continue;
			String idString = id.toString().toLowerCase();
			if ( backend.hasUser(idString)){
				// UUID entry already exists, skip.
				continue;
			}
			PermissionsUserData data = backend.getUserData(identifier);
			data.setOption("name", identifier, null);
			data.setIdentifier(idString);
			if ( data.isVirtual()) data.save();
			saved++;
		}
		sender.sendMessage("Migrating PermissionsEx done ("+saved+"/"+total+" saved).");
		return true;
	}

}
