// Stand-in for the Minecraft server and Bukkit's Server (no registry serves them): one world, the online players, the
// plug-ins and the scheduler, all advanced by tick(). Everything a player is sent, broadcasts, the "Minecraft" log and
// world changes are printed to `out`.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Unlike Bukkit's Server, which is an interface, this is a concrete class that runs the game
 * itself: it owns one world, the players and the scheduler.
 */
public class Server {
	private final File pluginsFolder;
	private final PrintStream out;
	private final List<World> worlds = new ArrayList<World>();
	private final List<Player> players = new ArrayList<Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender console = new ConsoleCommandSender(this);

	public Server(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		worlds.add(new World(this, "world"));
		Logger log = Logger.getLogger("Minecraft");
		for (Handler h : log.getHandlers()) log.removeHandler(h);
		log.setUseParentHandlers(false);
		log.addHandler(new Handler() {
			public void publish(LogRecord r) {
				print("[" + r.getLevel() + "] " + ChatColor.stripColor(r.getMessage()));
				if (r.getThrown() != null) r.getThrown().printStackTrace(out);
			}

			public void flush() {}

			public void close() {}
		});
		Bukkit.setServer(this);
	}

	public List<World> getWorlds() { return worlds; }
	public Player[] getOnlinePlayers() { return players.toArray(new Player[0]); }
	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public File getPluginsFolder() { return pluginsFolder; }
	public ConsoleCommandSender getConsoleSender() { return console; }

	public void print(String line) { out.println(line); }

	/** The online player of that name, else the first whose name starts with it (case ignored). */
	public Player getPlayer(String name) {
		for (Player p : players) if (p.getName().equalsIgnoreCase(name)) return p;
		// When no name matches exactly, the first prefix match in join order wins, where Bukkit
		// picks the match whose name length is closest.
		for (Player p : players) if (p.getName().toLowerCase().startsWith(name.toLowerCase())) return p;
		return null;
	}

	public int broadcastMessage(String msg) {
		// Every online player gets the message here, while Bukkit sends it only to those holding
		// bukkit.broadcast.user.
		for (Player p : players) p.messages.add(msg);
		print("[broadcast] " + ChatColor.stripColor(msg));
		return players.size();
	}

	/** The default a plugin.yml declares for a permission, or null. */
	public String getPermissionDefault(String perm) {
		for (Plugin p : pluginManager.getPlugins()) {
			Map<String, Object> attrs = p.getDescription().getPermissions().get(perm);
			if (attrs != null && attrs.get("default") != null) return attrs.get("default").toString().toLowerCase();
		}
		return null;
	}

	/** Loads a plug-in by its plugin.yml (main class from the loader) and enables it. */
	public JavaPlugin loadPlugin(URL pluginYml, ClassLoader loader) throws IOException, ReflectiveOperationException {
		PluginDescriptionFile desc;
		try (InputStream in = pluginYml.openStream()) {
			desc = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(desc.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(this, desc);
		print("[server] Enabling " + desc.getName() + " " + desc.getVersion());
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	/** Runs a command line (without its "/") through the plug-in that declares the command. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] parts = line.trim().split("\\s+");
		String label = parts[0];
		String[] args = Arrays.copyOfRange(parts, 1, parts.length);
		for (Plugin p : pluginManager.getPlugins()) {
			for (Map.Entry<String, Map<String, Object>> c : p.getDescription().getCommands().entrySet()) {
				Object aliases = c.getValue() == null ? null : c.getValue().get("aliases");
				boolean alias = aliases != null && Arrays.asList(aliases.toString().toLowerCase().replaceAll("[\\[\\] ]", "").split(",")).contains(label.toLowerCase());
				// Unlike Bukkit, any permission the plugin.yml declares for the command is not
				// checked before onCommand runs.
				if (!p.isEnabled() || !(c.getKey().equalsIgnoreCase(label) || alias)) continue;
				Object usage = c.getValue() == null ? null : c.getValue().get("usage");
				Command command = new Command(c.getKey(), usage == null ? "/" + c.getKey() : usage.toString());
				boolean done;
				try {
					done = p.onCommand(sender, command, label, args);
				} catch (Throwable t) {
					Logger.getLogger("Minecraft").log(java.util.logging.Level.SEVERE, "Unhandled exception executing command '" + line + "' in plugin " + p.getDescription().getName(), t);
					sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
					return false;
				}
				if (!done) for (String u : command.getUsage().replace("<command>", label).split("\n")) sender.sendMessage(u);
				return true;
			}
		}
		sender.sendMessage("Unknown command. Type \"help\" for help.");
		return false;
	}

	/** A player logs in at the spawn point. */
	public Player join(String name, boolean op) {
		Player p = new Player(this, name, op, worlds.get(0).getSpawnLocation());
		pluginManager.callEvent(new PlayerLoginEvent(p));
		players.add(p);
		print("[server] " + name + " joined" + (op ? " as op" : ""));
		return p;
	}

	public void quit(Player p) {
		pluginManager.callEvent(new PlayerQuitEvent(p));
		players.remove(p);
		p.setOnline(false);
		print("[server] " + p.getName() + " left");
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
			for (World w : worlds) w.tick();
		}
	}

	public void flush() {
		for (World w : worlds) w.flush();
	}

	/** Disables the plug-ins, the last enabled first. */
	public void stop() {
		Plugin[] plugins = pluginManager.getPlugins();
		for (int i = plugins.length - 1; i >= 0; i--) pluginManager.disablePlugin(plugins[i]);
		flush();
	}
}
