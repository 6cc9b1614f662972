// Stand-in for GroupManager's permission handler (GroupManager is served by no registry): reads users.<name>.prefix.
package org.anjocaido.groupmanager.permissions;

import org.bukkit.configuration.file.FileConfiguration;

public class AnjoPermissionsHandler {
	private final FileConfiguration config;

	public AnjoPermissionsHandler(FileConfiguration config) { this.config = config; }

	public String getUserPrefix(String user) {
		String prefix = config.getString("users." + user + ".prefix");
		return prefix == null ? "" : prefix;
	}
}
