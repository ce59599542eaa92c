/*
 * Bukkit entry point. On enable it stores itself in a static field, creates the tracking tables by
 * running each SQL statement from SQLTables on the plug-in's Ebean database, and mounts the
 * migrate, fetchnames and fetchuuids sub-commands under one root executor for /trustcore.
 * getDatabaseClasses supplies the entity classes that Bukkit registers for that database.
 */
package me.talsalin.bpl.trustcore.bukkit;

import java.util.List;
import java.util.logging.Logger;

import me.talsalin.bpl.trustcore.bukkit.command.BaseCommand;
import me.talsalin.bpl.trustcore.bukkit.command.fetch.FetchNamesCommand;
import me.talsalin.bpl.trustcore.bukkit.command.fetch.FetchUUIDsCommand;
import me.talsalin.bpl.trustcore.bukkit.command.migrate.MigrateCommand;
import me.talsalin.bpl.trustcore.tracking.storage.sql.SQLTables;
import me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.TrackingBackendEbeans;

import org.bukkit.plugin.java.JavaPlugin;

import com.avaje.ebean.EbeanServer;

/**
 * The TrustCore plug-in: the tracking tables on its database and the /trustcore command.
 */
public class TrustCorePlugin extends JavaPlugin {

	/**
	 * Set in onEnable. Until then getPluginInstance returns null and getLoggerInstance throws a
	 * NullPointerException.
	 */
	private static TrustCorePlugin instance = null;

	public static TrustCorePlugin getPluginInstance() {
		return instance;
	}

	public static Logger getLoggerInstance() {
		return instance.getLogger();
	}

	@Override
	public List<Class<?>> getDatabaseClasses() {
		return TrackingBackendEbeans.getDatabaseClasses();
	}

	@Override
	public void onEnable() {
		instance = this;
		final EbeanServer database = getDatabase();
		// The tables are created before the commands are registered, so no command can run against
		// a database that lacks them.
		for (final String sql : SQLTables.getAllTrackingTableSQL()) {
			database.execute(database.createCallableSql(sql));
		}
		// The empty body is needed because BaseCommand is abstract.
		final BaseCommand root = new BaseCommand(this, "trustcore", "trustcore.filter.command") {
		};
		root.addSubCommands(new MigrateCommand(this), new FetchNamesCommand(this), new FetchUUIDsCommand(this));
		getCommand("trustcore").setExecutor(root);
		getLogger().info(getDescription().getFullName() + " is enabled.");
	}

}
