// Stand-in for the GroupManager plug-in (served by no registry): user prefixes come from its own config.yml
// (plugins/GroupManager/config.yml, users.<name>.prefix).
package org.anjocaido.groupmanager;

import org.anjocaido.groupmanager.dataholder.worlds.WorldsHolder;
import org.bukkit.plugin.java.JavaPlugin;

public class GroupManager extends JavaPlugin {
	/**
	 * Builds a new holder each call, unlike GroupManager, which keeps one.
	 */
	public WorldsHolder getWorldsHolder() { return new WorldsHolder(this); }
}
