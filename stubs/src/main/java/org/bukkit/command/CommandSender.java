// Stand-in for Bukkit's CommandSender (no registry serves the Bukkit API).
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String msg);

	String getName();

	boolean isOp();

	boolean hasPermission(String name);
}
