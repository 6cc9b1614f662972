// Stand-in for Bukkit's BlockFace (no registry serves the Bukkit API).
package org.bukkit.block;

public enum BlockFace {
	/**
	 * Only six faces; Bukkit also has diagonals and SELF.
	 */
	NORTH(0, 0, -1), EAST(1, 0, 0), SOUTH(0, 0, 1), WEST(-1, 0, 0), UP(0, 1, 0), DOWN(0, -1, 0);

	final int x, y, z;

	BlockFace(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
}
