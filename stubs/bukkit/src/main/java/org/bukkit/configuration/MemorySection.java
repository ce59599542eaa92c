package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Bukkit's in-memory section. A section or map that is set is copied into a new section,
 * so configurations never share their sections.
 */
public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public Set<String> getKeys(final boolean deep) {
		return new LinkedHashSet<String>(getValues(deep).keySet());
	}

	public Map<String, Object> getValues(final boolean deep) {
		final Map<String, Object> res = new LinkedHashMap<String, Object>();
		for (final Map.Entry<String, Object> entry : map.entrySet()) {
			res.put(entry.getKey(), entry.getValue());
			if (deep && entry.getValue() instanceof MemorySection) {
				for (final Map.Entry<String, Object> sub : ((MemorySection) entry.getValue()).getValues(true).entrySet()) {
					res.put(entry.getKey() + "." + sub.getKey(), sub.getValue());
				}
			}
		}
		return res;
	}

	public Object get(final String path) {
		if (path.isEmpty()) return this;
		final int dot = path.indexOf('.');
		// No defaults are consulted, unlike Bukkit, which falls back to the root's defaults.
		if (dot < 0) return map.get(path);
		final Object section = map.get(path.substring(0, dot));
		return section instanceof MemorySection ? ((MemorySection) section).get(path.substring(dot + 1)) : null;
	}

	public void set(final String path, final Object value) {
		final int dot = path.indexOf('.');
		if (dot >= 0) {
			final String key = path.substring(0, dot);
			if (!(map.get(key) instanceof MemorySection)) {
				if (value == null) return;
				createSection(key);
			}
			((MemorySection) map.get(key)).set(path.substring(dot + 1), value);
		} else if (value == null) {
			map.remove(path);
		} else if (value instanceof ConfigurationSection) {
			// Bukkit stores a section or map as given; this stub copies it into a new section.
			createSection(path, ((ConfigurationSection) value).getValues(false));
		} else if (value instanceof Map) {
			createSection(path, (Map<?, ?>) value);
		} else {
			map.put(path, value);
		}
	}

	public ConfigurationSection createSection(final String path) {
		final int dot = path.lastIndexOf('.');
		if (dot >= 0) {
			ConfigurationSection parent = getConfigurationSection(path.substring(0, dot));
			if (parent == null) parent = createSection(path.substring(0, dot));
			return parent.createSection(path.substring(dot + 1));
		}
		final MemorySection section = new MemorySection();
		map.put(path, section);
		return section;
	}

	public ConfigurationSection createSection(final String path, final Map<?, ?> values) {
		final ConfigurationSection section = createSection(path);
		for (final Map.Entry<?, ?> entry : values.entrySet()) section.set(entry.getKey().toString(), entry.getValue());
		return section;
	}

	public ConfigurationSection getConfigurationSection(final String path) {
		final Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	public String getString(final String path) { return getString(path, null); }

	public String getString(final String path, final String def) {
		final Object value = get(path);
		// Unlike Bukkit, which returns a section's toString, a section gives def here.
		return value == null || value instanceof ConfigurationSection ? def : value.toString();
	}

	public int getInt(final String path) {
		final Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public long getLong(final String path) {
		final Object value = get(path);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	public double getDouble(final String path) {
		final Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(final String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<?> getList(final String path) {
		final Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	public List<String> getStringList(final String path) {
		final List<String> res = new ArrayList<String>();
		final List<?> list = getList(path);
		if (list != null) {
			for (final Object entry : list) {
				// Bukkit keeps only strings and primitive wrappers; this stub adds the toString of
				// every non-null entry.
				if (entry != null) res.add(entry.toString());
			}
		}
		return res;
	}

	/** The section as nested maps, as YAML writes it. */
	protected Map<String, Object> toMap() {
		final Map<String, Object> res = new LinkedHashMap<String, Object>();
		for (final Map.Entry<String, Object> entry : map.entrySet()) {
			res.put(entry.getKey(), entry.getValue() instanceof MemorySection ? ((MemorySection) entry.getValue()).toMap() : entry.getValue());
		}
		return res;
	}
}
