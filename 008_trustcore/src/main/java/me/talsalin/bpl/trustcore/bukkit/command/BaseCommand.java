/*
 * Binds the SimpleConfigEditor command base to TrustCorePlugin so that subclasses get the plug-in
 * with its own type. Both constructors forward their arguments unchanged; the second also takes
 * aliases.
 */
package me.talsalin.bpl.trustcore.bukkit.command;

import me.talsalin.bpl.sce.command.AbstractCommand;
import me.talsalin.bpl.trustcore.bukkit.TrustCorePlugin;

/**
 * TrustCore's commands: SimpleConfigEditor's AbstractCommand on the TrustCore plug-in.
 */
public abstract class BaseCommand extends AbstractCommand<TrustCorePlugin> {

	public BaseCommand(final TrustCorePlugin access, final String label, final String permission) {
		super(access, label, permission);
	}

	public BaseCommand(final TrustCorePlugin access, final String label, final String permission, final String[] aliases) {
		super(access, label, permission, aliases);
	}

}
