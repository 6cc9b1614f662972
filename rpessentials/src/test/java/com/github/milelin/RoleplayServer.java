package com.github.milelin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.Console;

/** RP Essentials loaded from its plugin.yml into a stand-in server, driven by the console verbs. */
public abstract class RoleplayServer {
	/**
	 * Each test gets a fresh folder, so config and data files start absent.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	protected Server server;
	protected World world;
	/** What the server printed: messages, broadcasts and the log. */
	protected ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void start() throws Exception {
		server = new Server(dir.getRoot(), new PrintStream(out));
		server.loadPlugin(getClass().getResource("/plugin.yml"), getClass().getClassLoader());
		world = server.getWorlds().get(0);
	}

	protected File file(String name) {
		return new File(dir.getRoot(), "RPEssentials/" + name);
	}

	/** Stops the server, sets config.yml entries (path, value, ...) and starts it again. */
	protected void restart(Object... settings) throws Exception {
		// Stop first so onDisable writes config.yml. The edits are then applied on top of that
		// file and read again by start.
		server.stop();
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml"));
		// Settings come in path/value pairs. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < settings.length; i += 2) config.set((String) settings[i], settings[i + 1]);
		config.save(file("config.yml"));
		start();
	}

	/** A player logs in and walks to x (0 is the spawn). */
	protected Player join(String name, boolean op, double x) {
		Player p = server.join(name, op);
		// Adding 0.5 puts the player in the middle of the block. For example, x = 3 moves them to
		// 3.5, 64, 0.5, so players joined at 0 and 10 stand 10 blocks apart.
		run("move " + name + " " + (x + 0.5) + " 64 0.5");
		return p;
	}

	protected void run(String... lines) {
		for (String line : lines) Console.handle(server, line);
	}

	/** What the player was sent since the last call, colours stripped. */
	protected String said(Player p) {
		String s = ChatColor.stripColor(String.join("\n", p.messages));
		// Cleared so the next call returns only newer messages.
		p.messages.clear();
		return s;
	}
}
