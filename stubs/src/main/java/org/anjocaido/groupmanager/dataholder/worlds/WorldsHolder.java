// Stand-in for GroupManager's world holder (GroupManager is served by no registry): one set of users for every world.
package org.anjocaido.groupmanager.dataholder.worlds;

import org.anjocaido.groupmanager.GroupManager;
import org.anjocaido.groupmanager.permissions.AnjoPermissionsHandler;
import org.bukkit.entity.Player;

public class WorldsHolder {
	private final GroupManager plugin;

	public WorldsHolder(GroupManager plugin) { this.plugin = plugin; }

	/**
	 * The player's world is ignored, unlike GroupManager, which looks up per world.
	 */
	public AnjoPermissionsHandler getWorldPermissions(Player p) { return new AnjoPermissionsHandler(plugin.getConfig()); }
}
