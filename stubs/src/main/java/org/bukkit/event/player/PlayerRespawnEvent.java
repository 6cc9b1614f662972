// Stand-in for Bukkit's PlayerRespawnEvent (no registry serves the Bukkit API).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
	private Location respawn;

	public PlayerRespawnEvent(Player player, Location respawn) {
		super(player);
		this.respawn = respawn;
	}

	public Location getRespawnLocation() { return respawn; }
	public void setRespawnLocation(Location l) { respawn = l; }
}
