// Stand-in for Bukkit's console sender (no registry serves the Bukkit API): it has every permission and its
// messages are printed as [console].
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
	private final Server server;
	public final List<String> messages = new ArrayList<String>();

	public ConsoleCommandSender(Server server) { this.server = server; }

	public void sendMessage(String msg) {
		messages.add(msg);
		server.print("[console] " + msg);
	}

	public String getName() { return "CONSOLE"; }
	public boolean isOp() { return true; }
	public boolean hasPermission(String name) { return true; }
}
