// Stand-in for Bukkit's PlayerChatEvent (no registry serves the Bukkit API): a chat line; if not cancelled the server
// broadcasts it.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChatEvent extends PlayerEvent {
	private String message;

	public PlayerChatEvent(Player player, String message) {
		super(player);
		this.message = message;
	}

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
}
