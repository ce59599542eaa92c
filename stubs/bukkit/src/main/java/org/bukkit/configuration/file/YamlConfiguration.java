package org.bukkit.configuration.file;

import java.io.File;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for Bukkit's YAML configuration, on SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration {

	@Override
	public String saveToString() {
		final DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setIndent(2);
		// Unlike Bukkit, no header is written.
		final String dump = new Yaml(options).dump(toMap());
		return dump.equals("{}\n") ? "" : dump;
	}

	@Override
	public void loadFromString(final String contents) throws InvalidConfigurationException {
		final Object loaded;
		try {
			loaded = new Yaml().load(contents);
		} catch (final YAMLException e) {
			throw new InvalidConfigurationException("Bad YAML: " + e.getMessage(), e);
		}
		if (loaded != null && !(loaded instanceof Map)) throw new InvalidConfigurationException("Top level is not a map.", null);
		map.clear();
		if (loaded != null) {
			for (final Map.Entry<?, ?> entry : ((Map<?, ?>) loaded).entrySet()) set(String.valueOf(entry.getKey()), entry.getValue());
		}
	}

	/** The file's configuration; empty when it can not be read. */
	public static YamlConfiguration loadConfiguration(final File file) {
		final YamlConfiguration config = new YamlConfiguration();
		try {
			// Bukkit logs read and parse failures and rejects a null file; here every failure is
			// silent.
			config.load(file);
		} catch (final Exception e) {
			// An unreadable or missing file gives an empty configuration.
		}
		return config;
	}
}
