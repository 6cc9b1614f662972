package com.github.milelin;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.entity.Player;

/**
 * Asks the GroupManager plugin for a player's prefix. A missing GroupManager throws, which the
 * chat callers catch.
 */
public class GMhook {
	private RoleplayMain main;

	public GMhook(RoleplayMain main) {
		this.main = main;
	}

	public String getPrefix(Player p) {
		// The prefix comes from the player's current world permissions, looked up by name on every
		// call.
		GroupManager groupManager = (GroupManager) main.getServer().getPluginManager().getPlugin("GroupManager");
		return groupManager.getWorldsHolder().getWorldPermissions(p).getUserPrefix(p.getName());
	}
}
