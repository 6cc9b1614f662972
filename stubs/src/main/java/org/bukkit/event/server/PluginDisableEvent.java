// Stand-in for Bukkit's PluginDisableEvent (no registry serves the Bukkit API).
package org.bukkit.event.server;

import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;

public class PluginDisableEvent extends Event {
	private final Plugin plugin;

	public PluginDisableEvent(Plugin plugin) { this.plugin = plugin; }

	public Plugin getPlugin() { return plugin; }
}
