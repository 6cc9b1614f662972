// Stand-in for Bukkit's static server holder (no registry serves the Bukkit API).
package org.bukkit;

public final class Bukkit {
	private static Server server;

	public static Server getServer() { return server; }

	/**
	 * Replaces any earlier server, unlike Bukkit, which throws once set.
	 */
	public static void setServer(Server s) { server = s; }
}
