/*
 * Binds the expel command to ExpelCommand on enable, and logs the plugin's full name on enable and
 * disable.
 */
package me.talsalin.bpl.swgt;

import me.talsalin.bpl.swgt.command.expel.ExpelCommand;

import org.bukkit.plugin.java.JavaPlugin;

public class SWGTExpel extends JavaPlugin{
	
	@Override
	public void onDisable() {
		getLogger().info(getDescription().getFullName()+" has been disabled.");
	}

	@Override
	public void onEnable() {
		getCommand("expel").setExecutor(new ExpelCommand());
		getLogger().info(getDescription().getFullName()+" has been enabled.");
	}

}
