// Stand-in for Bukkit's PluginDescriptionFile (no registry serves the Bukkit API): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	public PluginDescriptionFile(InputStream in) {
		Map<String, Object> m = new Yaml().load(in);
		yml = m;
	}

	/**
	 * A missing key gives "null"; Bukkit rejects a plugin.yml without name.
	 */
	public String getName() { return String.valueOf(yml.get("name")); }
	public String getMain() { return String.valueOf(yml.get("main")); }
	public String getVersion() { return String.valueOf(yml.get("version")); }

	/** Each command name with its attributes (aliases, usage, ...). */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		Object c = yml.get("commands");
		return c instanceof Map ? (Map<String, Map<String, Object>>) c : new LinkedHashMap<String, Map<String, Object>>();
	}

	/** Each permission name with its attributes (default, ...). */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getPermissions() {
		Object p = yml.get("permissions");
		return p instanceof Map ? (Map<String, Map<String, Object>>) p : new LinkedHashMap<String, Map<String, Object>>();
	}
}
