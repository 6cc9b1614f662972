// Stand-in for Bukkit's PlayerItemHeldEvent (no registry serves the Bukkit API): the player selects another slot.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerItemHeldEvent extends PlayerEvent {
	private final int previous, current;

	public PlayerItemHeldEvent(Player player, int previous, int current) {
		super(player);
		this.previous = previous;
		this.current = current;
	}

	public int getPreviousSlot() { return previous; }
	public int getNewSlot() { return current; }
}
