// Stand-in for Bukkit's AsyncPlayerChatEvent (no registry serves the Bukkit API): the same chat line as PlayerChatEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * This extends PlayerChatEvent here; in Bukkit the two are separate classes.
 */
public class AsyncPlayerChatEvent extends PlayerChatEvent {
	public AsyncPlayerChatEvent(Player player, String message) { super(player, message); }
}
