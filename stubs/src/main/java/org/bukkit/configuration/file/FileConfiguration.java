// Stand-in for the Bukkit API: a config of top-level keys, read from and saved to a YAML file,
// with the jar's config.yml as its defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;

	public FileConfiguration(File file, URL defaults) {
		try {
			this.values = load(file.exists() ? new FileInputStream(file) : null);
			this.defaults = load(defaults != null ? defaults.openStream() : null);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot load " + file, e);
		}
	}

	private static Map<String, Object> load(InputStream in) throws IOException {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (in != null) {
			try (InputStream stream = in) {
				Map<String, Object> loaded = new Yaml().load(stream);
				if (loaded != null) {
					map.putAll(loaded);
				}
			}
		}
		return map;
	}

	public void save(File file) {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The value, else the default's. */
	public Object get(String key) {
		return values.containsKey(key) ? values.get(key) : defaults.get(key);
	}

	/** The value as text, numbers and booleans too, or null. */
	public String getString(String key) {
		Object value = get(key);
		return value != null ? value.toString() : null;
	}

	/** The number, else the default's number, else 0. */
	public int getInt(String key) {
		Object value = get(key), fallback = defaults.get(key);
		return value instanceof Number ? ((Number) value).intValue()
				: fallback instanceof Number ? ((Number) fallback).intValue() : 0;
	}

	/** The live list, so that adding to it changes the config; null when it is not a list. */
	public List<?> getList(String key) {
		Object value = get(key);
		return value instanceof List ? (List<?>) value : null;
	}

	public List<String> getStringList(String key) {
		List<String> strings = new ArrayList<String>();
		List<?> list = getList(key);
		if (list != null) {
			for (Object item : list) {
				strings.add(String.valueOf(item));
			}
		}
		return strings;
	}

	public boolean contains(String key) {
		return get(key) != null;
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public Options options() {
		return new Options();
	}

	public class Options {
		/** When true, fills the keys that the file lacks from the defaults. */
		public Options copyDefaults(boolean copy) {
			if (copy) {
				for (Map.Entry<String, Object> entry : defaults.entrySet()) {
					values.putIfAbsent(entry.getKey(), entry.getValue());
				}
			}
			return this;
		}
	}
}
