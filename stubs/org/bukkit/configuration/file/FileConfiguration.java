// Bukkit API stand-in: values under dotted paths, "steve.level" beneath the section "steve".
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {

	protected Map<String, Object> data = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	/**
	 * Unlike Bukkit, which falls back to values given by addDefault, reads here ignore defaults,
	 * so an unset path gives null, 0 or false.
	 */
	public Object get(String path) {
		Object value = data;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public int getInt(String path) {
		return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path) {
		return get(path) == null ? null : get(path).toString();
	}

	public void set(String path, Object value) {
		Map<String, Object> section = data;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		}
		section.put(keys[keys.length - 1], value);
	}

	public void createSection(String path) {
		set(path, new LinkedHashMap<>());
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public Options options() {
		return new Options();
	}

	public class Options {

		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	public abstract void save(File file) throws IOException;

	// With copyDefaults: the defaults in the order added, each keeping a value already set, then the rest.
	protected Map<String, Object> saved() {
		if (copyDefaults) {
			Map<String, Object> saved = new LinkedHashMap<>();
			defaults.forEach((key, value) -> saved.put(key, data.getOrDefault(key, value)));
			saved.putAll(data);
			data = saved;
		}
		return data;
	}
}
