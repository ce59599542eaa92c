package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;

import com.avaje.ebean.EbeanServer;

/**
 * Stand-in for Bukkit's plug-in.
 */
public interface Plugin extends CommandExecutor, TabCompleter {
	String getName();

	PluginDescriptionFile getDescription();

	File getDataFolder();

	Server getServer();

	Logger getLogger();

	boolean isEnabled();

	EbeanServer getDatabase();

	void onLoad();

	void onEnable();

	void onDisable();
}
