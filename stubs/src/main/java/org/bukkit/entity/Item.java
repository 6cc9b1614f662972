// Stand-in for Bukkit's Item (no registry serves the Bukkit API): a dropped item stack that falls to the ground.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
	private final ItemStack stack;
	private int pickupDelay;

	public Item(Location l, ItemStack stack) {
		super(EntityType.DROPPED_ITEM, l);
		this.stack = stack;
	}

	public ItemStack getItemStack() { return stack; }
	public int getPickupDelay() { return pickupDelay; }
	public void setPickupDelay(int ticks) { pickupDelay = ticks; }

	/** One tick: the item falls one block while the block under it is air. */
	public void tick() {
		if (pickupDelay > 0) pickupDelay--;
		int by = location.getBlockY();
		if (by > 0 && getWorld().getTypeIdAt(location.getBlockX(), by - 1, location.getBlockZ()) == 0) location.setY(by - 1);
	}

	@Override
	public String toString() { return "item " + stack + " #" + getEntityId(); }
}
