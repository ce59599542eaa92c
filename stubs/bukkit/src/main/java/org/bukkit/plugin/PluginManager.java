package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's plugin manager: loads every plugin.yml on the class path in dependency order,
 * registers {@link EventHandler} methods and calls events to them by priority.
 */
public class PluginManager {
	private final Server server;
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Registered> listeners = new ArrayList<Registered>();
	private final Map<String, PermissionDefault> permissionDefaults = new HashMap<String, PermissionDefault>();

	private static final class Registered {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final EventHandler handler;

		Registered(final Plugin plugin, final Listener listener, final Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.handler = method.getAnnotation(EventHandler.class);
		}
	}

	public PluginManager(final Server server) {
		this.server = server;
	}

	/** Finds, orders and loads the plug-ins on the class path; a plug-in missing a dependency is left out. */
	public void loadPlugins() {
		final Map<String, PluginDescriptionFile> found = new LinkedHashMap<String, PluginDescriptionFile>();
		try {
			// Reads every plugin.yml resource the class loader sees, while Bukkit's loadPlugins
			// takes a folder and reads the jar files in it.
			final Enumeration<URL> urls = getClass().getClassLoader().getResources("plugin.yml");
			while (urls.hasMoreElements()) {
				final InputStream in = urls.nextElement().openStream();
				try {
					final PluginDescriptionFile description = new PluginDescriptionFile(in);
					found.put(description.getName(), description);
				} finally {
					in.close();
				}
			}
		} catch (final Exception e) {
			server.getLogger().log(Level.SEVERE, "Could not read plugin.yml", e);
		}
		final List<String> loaded = new ArrayList<String>();
		boolean progress = true;
		while (progress) {
			progress = false;
			for (final PluginDescriptionFile description : found.values()) {
				final String name = description.getName();
				if (loaded.contains(name)) continue;
				boolean ready = true;
				for (final String dep : description.getDepend()) ready &= loaded.contains(dep);
				for (final String dep : description.getSoftDepend()) ready &= loaded.contains(dep) || !found.containsKey(dep);
				if (!ready) continue;
				loaded.add(name);
				progress = true;
				if (load(description)) continue;
				loaded.remove(name);
				found.remove(name);
				break;
			}
		}
		for (final PluginDescriptionFile description : found.values()) {
			if (!loaded.contains(description.getName())) {
				server.getLogger().severe("Could not load '" + description.getName() + "': missing dependency " + description.getDepend());
			}
		}
	}

	private boolean load(final PluginDescriptionFile description) {
		try {
			final JavaPlugin plugin = Class.forName(description.getMain()).asSubclass(JavaPlugin.class).newInstance();
			plugin.init(server, description, new File(new File(server.getWorldContainer(), "plugins"), description.getName()));
			for (final Map.Entry<String, Map<String, Object>> perm : description.getPermissions().entrySet()) {
				final Object def = perm.getValue().get("default");
				// Kept from load on, while on Bukkit a plug-in's permissions are registered only
				// as the server enables it.
				if (def != null) permissionDefaults.put(perm.getKey().toLowerCase(), PermissionDefault.getByName(def.toString()));
			}
			plugins.put(description.getName(), plugin);
			plugin.onLoad();
			return true;
		} catch (final Throwable t) {
			server.getLogger().log(Level.SEVERE, "Could not load '" + description.getName() + "'", t);
			return false;
		}
	}

	public void enablePlugins() {
		for (final Plugin plugin : getPlugins()) enablePlugin(plugin);
	}

	public void enablePlugin(final Plugin plugin) {
		if (plugin.isEnabled()) return;
		// Bukkit makes no dependency check at enable time; only its loading order follows the
		// dependencies.
		for (final String dep : plugin.getDescription().getDepend()) {
			if (!isPluginEnabled(dep)) {
				server.getLogger().severe("Could not enable '" + plugin.getName() + "': " + dep + " is not enabled");
				return;
			}
		}
		server.getLogger().info("Enabling " + plugin.getDescription().getFullName());
		try {
			((JavaPlugin) plugin).setEnabled(true);
		} catch (final Throwable t) {
			server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName(), t);
			// Bukkit only logs the error and leaves the plug-in enabled.
			disablePlugin(plugin);
		}
	}

	public void disablePlugin(final Plugin plugin) {
		if (!plugin.isEnabled()) return;
		try {
			((JavaPlugin) plugin).setEnabled(false);
		} catch (final Throwable t) {
			server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), t);
		}
		server.getScheduler().cancelTasks(plugin);
		synchronized (listeners) {
			for (int i = listeners.size() - 1; i >= 0; i--) {
				if (listeners.get(i).plugin == plugin) listeners.remove(i);
			}
		}
	}

	/** Disables the plug-ins, the last enabled first. */
	public void disablePlugins() {
		final List<Plugin> list = new ArrayList<Plugin>(plugins.values());
		Collections.reverse(list);
		for (final Plugin plugin : list) disablePlugin(plugin);
	}

	public Plugin getPlugin(final String name) {
		return plugins.get(name);
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[plugins.size()]);
	}

	public boolean isPluginEnabled(final String name) {
		final Plugin plugin = plugins.get(name);
		return plugin != null && plugin.isEnabled();
	}

	/** The default a plugin.yml declared for the node, or null. */
	public PermissionDefault getPermissionDefault(final String node) {
		return permissionDefaults.get(node.toLowerCase());
	}

	public void registerEvents(final Listener listener, final Plugin plugin) {
		// Only public methods are scanned, and a disabled plug-in may register; Bukkit also takes
		// the listener class's private handlers and throws when the plug-in is not enabled.
		for (final Method method : listener.getClass().getMethods()) {
			if (method.getAnnotation(EventHandler.class) == null || method.getParameterTypes().length != 1
					|| !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
			method.setAccessible(true);
			synchronized (listeners) {
				listeners.add(new Registered(plugin, listener, method));
			}
		}
	}

	/**
	 * Calls the event to each handler of its exact class, lowest priority first: as on the host, where each
	 * event class keeps its own handler list, a teleport does not reach the handlers of plain moves.
	 */
	public void callEvent(final Event event) {
		final List<Registered> matching = new ArrayList<Registered>();
		synchronized (listeners) {
			for (final Registered reg : listeners) {
				if (reg.method.getParameterTypes()[0] == event.getClass()) matching.add(reg);
			}
		}
		Collections.sort(matching, new Comparator<Registered>() {
			public int compare(final Registered a, final Registered b) {
				return a.handler.priority().compareTo(b.handler.priority());
			}
		});
		for (final Registered reg : matching) {
			if (reg.handler.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
			try {
				reg.method.invoke(reg.listener, event);
			} catch (final InvocationTargetException e) {
				server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + reg.plugin.getName(), e.getCause());
			} catch (final IllegalAccessException e) {
				server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + reg.plugin.getName(), e);
			}
		}
	}
}
