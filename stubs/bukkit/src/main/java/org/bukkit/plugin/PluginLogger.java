package org.bukkit.plugin;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Stand-in for a plug-in's logger: the server's logger with the plug-in's name before each line.
 */
public class PluginLogger extends Logger {
	private final String prefix;

	public PluginLogger(final Plugin plugin) {
		super(plugin.getClass().getName(), null);
		prefix = "[" + plugin.getDescription().getName() + "] ";
		setParent(plugin.getServer().getLogger());
	}

	@Override
	public void log(final LogRecord record) {
		record.setMessage(prefix + record.getMessage());
		super.log(record);
	}
}
