// Stand-in for Bukkit's MaterialData (no registry serves the Bukkit API): a type id with its data value.
package org.bukkit.material;

public class MaterialData {
	private final int type;
	private final byte data;

	public MaterialData(int type, byte data) { this.type = type; this.data = data; }

	public byte getData() { return data; }
}
