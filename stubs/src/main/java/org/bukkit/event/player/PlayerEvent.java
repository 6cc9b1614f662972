// Stand-in for Bukkit's PlayerEvent (no registry serves the Bukkit API): an event about one player. The cancel flag is
// only read by the server for the events it can undo.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

/**
 * Every player event can be cancelled here; in Bukkit only some can.
 */
public abstract class PlayerEvent extends CancellableEvent {
	private final Player player;

	protected PlayerEvent(Player player) { this.player = player; }

	public Player getPlayer() { return player; }
}
