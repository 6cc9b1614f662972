// Stand-in for Bukkit's PermissionAttachment (no registry serves the Bukkit API): permissions set on one player.
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.Map;

public class PermissionAttachment {
	private final Map<String, Boolean> permissions = new HashMap<String, Boolean>();

	/**
	 * Unlike Bukkit, nothing is recalculated.
	 */
	public void setPermission(String name, boolean value) { permissions.put(name.toLowerCase(), value); }

	public Boolean get(String name) { return permissions.get(name.toLowerCase()); }
}
