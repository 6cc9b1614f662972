// Stand-in for Bukkit's Block (no registry serves the Bukkit API): a position in a world whose type id,
// data and biome live in the world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Location getLocation() { return new Location(world, x, y, z); }
	public int getTypeId() { return world.getTypeIdAt(x, y, z); }
	public Material getType() { return Material.getMaterial(getTypeId()); }
	public byte getData() { return world.getDataAt(x, y, z); }
	public boolean isEmpty() { return getTypeId() == 0; }
	public Biome getBiome() { return world.getBiome(x, z); }
	public Block getRelative(BlockFace f) { return world.getBlockAt(x + f.x, y + f.y, z + f.z); }

	/**
	 * The physics flag is ignored and the result is always true, where Bukkit applies physics when
	 * asked and reports whether the block changed.
	 */
	public boolean setTypeIdAndData(int id, byte data, boolean physics) { world.setBlock(x, y, z, id, data); return true; }
	public boolean setTypeId(int id) { return setTypeIdAndData(id, (byte) 0, true); }
	public void setType(Material m) { setTypeId(m.getId()); }
	public void setData(byte data) { world.setBlock(x, y, z, getTypeId(), data); }

	@Override
	public boolean equals(Object o) {
		return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y && ((Block) o).z == z;
	}

	@Override
	public int hashCode() { return (x * 31 + y) * 31 + z; }

	@Override
	public String toString() { return x + "," + y + "," + z; }
}
