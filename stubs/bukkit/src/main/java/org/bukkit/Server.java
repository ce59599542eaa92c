package org.bukkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.EbeanServerFactory;
import com.avaje.ebean.config.DataSourceConfig;
import com.avaje.ebean.config.ServerConfig;
import com.avaje.ebeaninternal.server.lib.sql.TransactionIsolation;

/**
 * Stand-in for the Bukkit server: a server folder (the world container with plugins/ under it), worlds,
 * online players, plug-ins, commands and the tick scheduler. What it prints (messages sent to players
 * and the console, and log lines) goes to one output.
 */
public class Server {
	public interface Output {
		void println(String line);
	}

	private final File worldContainer;
	private final Output output;
	private final Logger logger = Logger.getAnonymousLogger();
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
	private Thread mainThread;

	public Server(final File worldContainer, final Output output) {
		this.worldContainer = worldContainer;
		this.output = output;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(final LogRecord record) {
				String line = "[" + record.getLevel() + "] " + record.getMessage();
				if (record.getThrown() != null) {
					final StringWriter trace = new StringWriter();
					record.getThrown().printStackTrace(new PrintWriter(trace));
					line += "\n" + trace.toString().trim();
				}
				print(line);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	/** Stand-in: starts on the calling thread, which is the main thread from then on. */
	public void start() {
		mainThread = Thread.currentThread();
		Bukkit.setServer(this);
		worldContainer.mkdirs();
		createWorld("world");
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	/** Stand-in: disables the plug-ins and lets go of the server. */
	public void stop() {
		pluginManager.disablePlugins();
		scheduler.shutdown();
		Bukkit.setServer(null);
	}

	/** Stand-in: prints one line of the server's output. */
	public synchronized void print(final String line) {
		output.println(line);
	}

	/**
	 * A fixed value here, unlike Bukkit, which reports the running build; only the "(MC: 1.7.10)"
	 * part follows Bukkit's form.
	 */
	public String getVersion() { return "stand-in (MC: 1.7.10)"; }
	public String getBukkitVersion() { return "1.7.10-R0.1-SNAPSHOT"; }
	public File getWorldContainer() { return worldContainer; }
	public Logger getLogger() { return logger; }
	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public ConsoleCommandSender getConsoleSender() { return console; }

	public boolean isPrimaryThread() {
		return Thread.currentThread() == mainThread;
	}

	/** Stand-in: the world of that name, made (a flat plain) if there is none. */
	public synchronized World createWorld(final String name) {
		World world = worlds.get(name);
		if (world == null) {
			world = new World(name);
			worlds.put(name, world);
		}
		return world;
	}

	public synchronized World getWorld(final String name) {
		return worlds.get(name);
	}

	public synchronized List<World> getWorlds() {
		return new ArrayList<World>(worlds.values());
	}

	/** Stand-in: the player of that name, online or not, made if never seen. */
	public synchronized Player getOrCreatePlayer(final String name) {
		Player player = players.get(name.toLowerCase());
		if (player == null) {
			player = new Player(name, worlds.values().iterator().next().getSpawnLocation());
			players.put(name.toLowerCase(), player);
		}
		return player;
	}

	/** The player of that name, whether the server has seen them or not. */
	public OfflinePlayer getOfflinePlayer(final String name) {
		return getOrCreatePlayer(name);
	}

	public synchronized Collection<? extends Player> getOnlinePlayers() {
		final List<Player> res = new ArrayList<Player>();
		for (final Player player : players.values()) {
			if (player.isOnline()) res.add(player);
		}
		return Collections.unmodifiableList(res);
	}

	public synchronized Player getPlayerExact(final String name) {
		final Player player = players.get(name.toLowerCase());
		return player != null && player.isOnline() ? player : null;
	}

	/** Stand-in for the command map: registers a plug-in's command by name and aliases. */
	public synchronized void registerCommand(final PluginCommand command) {
		// Bukkit also registers a "plugin:name" label for each command; this stub registers none.
		commands.put(command.getName().toLowerCase(), command);
		for (final String alias : command.getAliases()) {
			if (!commands.containsKey(alias.toLowerCase())) commands.put(alias.toLowerCase(), command);
		}
	}

	public synchronized PluginCommand getPluginCommand(final String name) {
		return commands.get(name.toLowerCase());
	}

	/** Runs a command line (without the slash) as the sender; false when there is no such command. */
	public boolean dispatchCommand(final CommandSender sender, final String commandLine) {
		// Trailing spaces give no empty arguments here, unlike tab completion.
		final String[] parts = commandLine.split(" ");
		final PluginCommand command = getPluginCommand(parts[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		final String[] args = new String[parts.length - 1];
		System.arraycopy(parts, 1, args, 0, args.length);
		try {
			command.execute(sender, parts[0], args);
		} catch (final Throwable t) {
			logger.log(java.util.logging.Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin " + command.getPlugin().getName(), t);
		}
		return true;
	}

	/** The completions of the last argument of a command line, as the command's completer gives them. */
	public List<String> tabComplete(final CommandSender sender, final String commandLine) {
		final String[] parts = commandLine.split(" ", -1);
		final PluginCommand command = getPluginCommand(parts[0]);
		if (command == null || parts.length < 2) return Collections.emptyList();
		final String[] args = new String[parts.length - 1];
		System.arraycopy(parts, 1, args, 0, args.length);
		return command.tabComplete(sender, parts[0], args);
	}

	/**
	 * Stand-in for the host's database set-up: an Ebean server named after the plug-in, for its classes,
	 * on the data source of the database section of bukkit.yml in the server folder, which defaults to
	 * the local MariaDB.
	 */
	public EbeanServer createDatabase(final Plugin plugin, final List<Class<?>> classes) {
		final Map<String, Object> settings = new LinkedHashMap<String, Object>();
		settings.put("driver", "com.mysql.jdbc.Driver");
		settings.put("url", "jdbc:mysql://localhost:3306/bukkit?useSSL=false");
		settings.put("username", "bukkit");
		settings.put("password", "bukkit");
		settings.put("isolation", "SERIALIZABLE");
		final File file = new File(worldContainer, "bukkit.yml");
		if (file.isFile()) {
			try {
				final InputStream in = new FileInputStream(file);
				try {
					final Object yml = new Yaml().load(in);
					final Object section = yml instanceof Map ? ((Map<?, ?>) yml).get("database") : null;
					if (section instanceof Map) {
						for (final Map.Entry<?, ?> entry : ((Map<?, ?>) section).entrySet()) settings.put(entry.getKey().toString(), entry.getValue());
					}
				} finally {
					in.close();
				}
			} catch (final Exception e) {
				logger.log(java.util.logging.Level.WARNING, "Could not read bukkit.yml", e);
			}
		}
		final ServerConfig config = new ServerConfig();
		config.setDefaultServer(false);
		config.setRegister(false);
		config.setName(plugin.getDescription().getName().replaceAll("[^\\w_-]", ""));
		config.setClasses(classes);
		final DataSourceConfig ds = new DataSourceConfig();
		ds.setDriver(String.valueOf(settings.get("driver")));
		// Bukkit fills {DIR} and {NAME} in the url and defaults to SQLite; this stub does neither
		// and defaults to MySQL.
		ds.setUrl(String.valueOf(settings.get("url")));
		ds.setUsername(String.valueOf(settings.get("username")));
		ds.setPassword(String.valueOf(settings.get("password")));
		ds.setIsolationLevel(TransactionIsolation.getLevel(String.valueOf(settings.get("isolation"))));
		config.setDataSourceConfig(ds);
		return EbeanServerFactory.create(config);
	}
}
