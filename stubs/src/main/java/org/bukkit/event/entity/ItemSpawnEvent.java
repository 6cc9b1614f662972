// Stand-in for Bukkit's ItemSpawnEvent (no registry serves the Bukkit API): fired when an item is dropped into a world.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.CancellableEvent;

public class ItemSpawnEvent extends CancellableEvent {
	private final Item item;

	public ItemSpawnEvent(Item item) { this.item = item; }

	public Item getEntity() { return item; }
}
