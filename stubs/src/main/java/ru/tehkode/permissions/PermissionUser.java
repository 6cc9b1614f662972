// Stand-in for the PermissionsEx plug-in's user (PermissionsEx is served by no registry): prefix and suffix read from
// that plug-in's config.yml under users.<name>.
package ru.tehkode.permissions;

import org.bukkit.configuration.file.FileConfiguration;

public class PermissionUser {
	private final FileConfiguration config;
	private final String name;

	public PermissionUser(FileConfiguration config, String name) { this.config = config; this.name = name; }

	public String getPrefix() { return String.valueOf(config.getString("users." + name + ".prefix")); }

	public String getSuffix() { return String.valueOf(config.getString("users." + name + ".suffix")); }
}
