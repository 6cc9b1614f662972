// Stand-in for Bukkit's Vector (no registry serves the Bukkit API).
package org.bukkit.util;

/**
 * No equals here, unlike Bukkit, which compares coordinates within a small epsilon.
 */
public class Vector {
	private double x, y, z;

	public Vector() {}

	public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public Vector setY(double y) { this.y = y; return this; }
	public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }

	@Override
	public String toString() { return x + "," + y + "," + z; }
}
