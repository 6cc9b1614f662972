// Stand-in for Bukkit's YamlConfiguration (no registry serves the Bukkit API): a missing or unreadable file gives an
// empty configuration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration c = new YamlConfiguration();
		// Malformed YAML throws here; Bukkit logs it instead.
		if (file.exists()) {
			try (Reader r = new FileReader(file)) {
				Object o = new Yaml().load(r);
				if (o instanceof Map) c.root = (Map<String, Object>) o;
			} catch (IOException e) {
				java.util.logging.Logger.getLogger("Minecraft").severe("Cannot load " + file + ": " + e);
			}
		}
		return c;
	}
}
