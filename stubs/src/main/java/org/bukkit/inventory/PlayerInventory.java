// Stand-in for Bukkit's PlayerInventory (no registry serves the Bukkit API): 36 slots and the held slot.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];
	private int held;

	public ItemStack getItem(int slot) { return slots[slot]; }
	public void setItem(int slot, ItemStack is) { slots[slot] = is; }
	public int getHeldItemSlot() { return held; }
	public void setHeldItemSlot(int slot) { held = slot; }
	public ItemStack getItemInHand() { return slots[held]; }
	public void setItemInHand(ItemStack is) { slots[held] = is; }

	/** Fills free slots up to each item's stack size; what does not fit is handed back. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			int amount = items[i].getAmount();
			int max = items[i].getType().getMaxStackSize();
			// Bukkit first tops up matching partial stacks; this stub fills only empty slots.
			for (int s = 0; s < slots.length && amount > 0; s++) {
				if (slots[s] == null || slots[s].getTypeId() == 0) {
					slots[s] = items[i].clone();
					slots[s].setAmount(Math.min(max, amount));
					amount -= slots[s].getAmount();
				}
			}
			if (amount > 0) {
				ItemStack rest = items[i].clone();
				rest.setAmount(amount);
				left.put(i, rest);
			}
		}
		return left;
	}
}
