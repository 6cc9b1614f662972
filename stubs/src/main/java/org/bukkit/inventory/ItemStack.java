// Stand-in for Bukkit's ItemStack (no registry serves the Bukkit API): type id, amount and damage (data) value.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

/**
 * No equals or hashCode here, so two stacks match only if they are the same object, unlike Bukkit,
 * which compares type, amount and durability.
 */
public class ItemStack implements Cloneable {
	private int type;
	private int amount;
	private short durability;

	public ItemStack(int type, int amount) { this(type, amount, (short) 0); }

	public ItemStack(Material type) { this(type, 1); }

	public ItemStack(Material type, int amount) { this(type.getId(), amount); }

	public ItemStack(Material type, int amount, short damage) { this(type.getId(), amount, damage); }

	public ItemStack(int type, int amount, short damage) { this.type = type; this.amount = amount; this.durability = damage; }

	public Material getType() { return Material.getMaterial(type); }
	public void setType(Material m) { type = m.getId(); }
	public int getTypeId() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public short getDurability() { return durability; }
	public void setDurability(short d) { durability = d; }
	public MaterialData getData() { return new MaterialData(type, (byte) durability); }

	@Override
	public ItemStack clone() { return new ItemStack(type, amount, durability); }

	@Override
	public String toString() { return getType() + ":" + durability + " x" + amount; }
}
