package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLogger;

import com.avaje.ebean.EbeanServer;

/**
 * Stand-in for Bukkit's JavaPlugin: the base of every plug-in, set up by the stand-in plugin manager.
 */
public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private Logger logger;
	private boolean enabled;
	private EbeanServer database;
	private FileConfiguration config;

	/** Stand-in for the loader's set-up: registers the commands of plugin.yml. */
	public final void init(final Server server, final PluginDescriptionFile description, final File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.logger = new PluginLogger(this);
		// Commands are registered here, at load, while Bukkit registers them as the plug-in is
		// enabled.
		for (final Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			final PluginCommand command = new PluginCommand(entry.getKey(), this);
			final Map<String, Object> props = entry.getValue();
			if (props.get("usage") != null) command.setUsage(props.get("usage").toString());
			if (props.get("permission") != null) command.setPermission(props.get("permission").toString());
			if (props.get("permission-message") != null) command.setPermissionMessage(props.get("permission-message").toString());
			final List<String> aliases = new ArrayList<String>();
			if (props.get("aliases") instanceof List) {
				for (final Object alias : (List<?>) props.get("aliases")) aliases.add(alias.toString());
			} else if (props.get("aliases") != null) {
				aliases.add(props.get("aliases").toString());
			}
			command.setAliases(aliases);
			server.registerCommand(command);
		}
	}

	public final String getName() { return description.getName(); }
	public final PluginDescriptionFile getDescription() { return description; }
	public final File getDataFolder() { return dataFolder; }
	public final Server getServer() { return server; }
	public final Logger getLogger() { return logger; }
	public final boolean isEnabled() { return enabled; }

	public final void setEnabled(final boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	public PluginCommand getCommand(final String name) {
		// The name is used as given; Bukkit lowercases it and, failing a match, also tries it
		// prefixed with the plug-in's name and a colon.
		final PluginCommand command = server.getPluginCommand(name);
		return command != null && command.getPlugin() == this ? command : null;
	}

	/** The plug-in's config.yml in its data folder, read on first use. */
	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		// No defaults are set here; Bukkit also sets the config.yml packed in the plug-in jar,
		// when there is one, as the defaults.
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (final IOException e) {
			logger.log(Level.SEVERE, "Could not save config.yml", e);
		}
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
		return false;
	}

	public List<String> onTabComplete(final CommandSender sender, final Command command, final String alias, final String[] args) {
		return null;
	}

	/** The entity classes of the plug-in's database. */
	public List<Class<?>> getDatabaseClasses() {
		return new ArrayList<Class<?>>();
	}

	/** The plug-in's Ebean server, made on first use as the host does, when plugin.yml says database: true. */
	public EbeanServer getDatabase() {
		if (database == null && description.isDatabaseEnabled()) database = server.createDatabase(this, getDatabaseClasses());
		return database;
	}
}
