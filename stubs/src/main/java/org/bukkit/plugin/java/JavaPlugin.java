// Stand-in for Bukkit's JavaPlugin (no registry serves the Bukkit API): the base of every plug-in; its data folder is
// plugins/<name> and its config is that folder's config.yml.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private boolean enabled;
	private FileConfiguration config;

	/** Called by the server once the plug-in is constructed. */
	public final void initialize(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
		this.dataFolder = new File(server.getPluginsFolder(), description.getName());
	}

	public Server getServer() { return server; }
	public PluginDescriptionFile getDescription() { return description; }
	public File getDataFolder() { return dataFolder; }
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	public FileConfiguration getConfig() {
		// Unlike Bukkit, the jar's own config.yml is not set as defaults.
		if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}

	public void onEnable() {}

	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
