// Stand-in for the PermissionsEx plug-in (served by no registry): hands out users whose prefixes come from its own
// config.yml (plugins/PermissionsEx/config.yml, users.<name>.prefix).
package ru.tehkode.permissions.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionUser;

public class PermissionsEx extends JavaPlugin {
	private static PermissionsEx instance;

	@Override
	public void onEnable() { instance = this; }

	public static PermissionUser getUser(Player p) { return new PermissionUser(instance.getConfig(), p.getName()); }
}
