package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a plug-in's plugin.yml: name, main class, version, dependencies, commands, permissions
 * and whether it uses the database.
 */
public class PluginDescriptionFile {
	private final Map<?, ?> map;

	public PluginDescriptionFile(final InputStream stream) {
		final Object loaded = new Yaml().load(stream);
		map = loaded instanceof Map ? (Map<?, ?>) loaded : Collections.emptyMap();
		// Only name and main are required here; Bukkit also requires a version and throws its
		// checked InvalidDescriptionException instead.
		if (getName() == null || getMain() == null) throw new IllegalArgumentException("plugin.yml needs name and main");
	}

	private String string(final String key) {
		final Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	private List<String> list(final String key) {
		final List<String> res = new ArrayList<String>();
		final Object value = map.get(key);
		if (value instanceof List) {
			for (final Object entry : (List<?>) value) res.add(entry.toString());
		} else if (value != null) {
			res.add(value.toString());
		}
		return res;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, Object>> section(final String key) {
		final Map<String, Map<String, Object>> res = new LinkedHashMap<String, Map<String, Object>>();
		final Object value = map.get(key);
		if (value instanceof Map) {
			for (final Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				res.put(entry.getKey().toString(), entry.getValue() instanceof Map ? (Map<String, Object>) entry.getValue() : new LinkedHashMap<String, Object>());
			}
		}
		return res;
	}

	public String getName() { return string("name"); }
	public String getMain() { return string("main"); }
	public String getVersion() { return map.containsKey("version") ? string("version") : ""; }
	public String getDescription() { return string("description"); }
	public List<String> getDepend() { return list("depend"); }
	public List<String> getSoftDepend() { return list("softdepend"); }
	public Map<String, Map<String, Object>> getCommands() { return section("commands"); }
	/**
	 * Gives the raw permissions section, where Bukkit's getPermissions gives a list of parsed
	 * Permission objects.
	 */
	public Map<String, Map<String, Object>> getPermissions() { return section("permissions"); }

	public boolean isDatabaseEnabled() {
		return Boolean.TRUE.equals(map.get("database"));
	}

	public String getFullName() {
		return getName() + " v" + getVersion();
	}
}
