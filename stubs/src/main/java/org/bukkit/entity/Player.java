// Stand-in for Bukkit's Player (no registry serves the Bukkit API): an online player driven from the console; every
// message sent to it is kept and printed as [name] text.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.plugin.Plugin;

public class Player extends LivingEntity implements CommandSender {
	private final Server server;
	private final String name;
	private boolean op;
	private String displayName;
	private boolean sneaking, allowFlight, flying, online = true;
	private int foodLevel = 20;
	private GameMode gameMode = GameMode.SURVIVAL;
	private final PlayerInventory inventory = new PlayerInventory();
	private final List<PermissionAttachment> attachments = new ArrayList<PermissionAttachment>();
	public final List<String> messages = new ArrayList<String>();

	public Player(Server server, String name, boolean op, Location l) {
		super(EntityType.PLAYER, l);
		this.server = server;
		this.name = name;
		this.op = op;
		this.displayName = name;
	}

	public String getName() { return name; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String s) { displayName = s; }
	public boolean isOp() { return op; }
	public boolean isOnline() { return online; }
	public void setOnline(boolean b) { online = b; }
	public boolean isSneaking() { return sneaking; }
	public void setSneaking(boolean b) { sneaking = b; }
	public boolean getAllowFlight() { return allowFlight; }
	public void setAllowFlight(boolean b) { allowFlight = b; }
	/**
	 * Flying is set even without allowFlight; Bukkit throws then.
	 */
	public void setFlying(boolean b) { flying = b; }
	public GameMode getGameMode() { return gameMode; }
	public int getFoodLevel() { return foodLevel; }
	public void setFoodLevel(int f) { foodLevel = f; }
	public PlayerInventory getInventory() { return inventory; }

	/** An empty hand holds air, as on the server. */
	public ItemStack getItemInHand() {
		ItemStack is = inventory.getItemInHand();
		return is == null ? new ItemStack(Material.AIR, 0) : is;
	}

	public void setItemInHand(ItemStack is) { inventory.setItemInHand(is); }

	public void sendMessage(String msg) {
		messages.add(msg);
		server.print("[" + name + "] " + ChatColor.stripColor(msg));
	}

	public void sendRawMessage(String msg) { sendMessage(msg); }

	/** A jump of more than a block is printed; a walk's steps are not. */
	@Override
	public boolean teleport(Location l) {
		if (l.getWorld() != location.getWorld() || l.distance(location) > 1) server.print("[world] " + name + " teleported to " + l);
		return super.teleport(l);
	}

	@Override
	public boolean addPotionEffect(PotionEffect e) {
		server.print("[world] " + name + " gets " + e.getType() + " " + e.getAmplifier() + " for " + e.getDuration() + " ticks");
		return super.addPotionEffect(e);
	}

	/** Attachments first (the newest wins), then the default declared in a plugin.yml, else ops only. */
	public boolean hasPermission(String perm) {
		for (int i = attachments.size() - 1; i >= 0; i--) {
			Boolean b = attachments.get(i).get(perm);
			if (b != null) return b;
		}
		String def = server.getPermissionDefault(perm);
		return "true".equals(def) || ("notop".equals(def) && !op) || (!"false".equals(def) && !"notop".equals(def) && op);
	}

	/**
	 * The plugin is ignored; Bukkit ties the attachment to it and rejects a disabled plugin.
	 */
	public PermissionAttachment addAttachment(Plugin plugin) {
		PermissionAttachment a = new PermissionAttachment();
		attachments.add(a);
		return a;
	}

	/** Says a line: a leading "/" runs a command, anything else is a chat event. */
	public void chat(String msg) {
		// Commands skip the preprocess event that Bukkit fires first.
		if (msg.startsWith("/")) {
			server.dispatchCommand(this, msg.substring(1));
			return;
		}
		PlayerChatEvent e = new PlayerChatEvent(this, msg);
		server.getPluginManager().callEvent(e);
		if (!e.isCancelled()) server.broadcastMessage("<" + displayName + "> " + e.getMessage());
	}

	/** The first block along the line of sight from the eyes that is not transparent, else the last one looked at. */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		double yaw = Math.toRadians(location.getYaw()), pitch = Math.toRadians(location.getPitch());
		double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
		Location l = location.clone().add(0, 1.62, 0);
		Block b = l.getBlock();
		for (double d = 0; d <= maxDistance; d += 0.05) {
			b = l.clone().add(dx * d, dy * d, dz * d).getBlock();
			int id = b.getTypeId();
			if (transparent == null ? id != 0 : !transparent.contains((byte) id)) break;
		}
		return b;
	}

	@Override
	protected void die() {
		server.getPluginManager().callEvent(new PlayerDeathEvent(this));
		server.print("[world] " + name + " died at " + location);
	}

	/** Back to life: full health and food, the respawn event, then the place it chose. */
	public void respawn(Location spawn) {
		dead = false;
		setHealth(20);
		foodLevel = 20;
		org.bukkit.event.player.PlayerRespawnEvent e = new org.bukkit.event.player.PlayerRespawnEvent(this, spawn);
		server.getPluginManager().callEvent(e);
		teleport(e.getRespawnLocation());
		server.print("[world] " + name + " respawned at " + location + " with " + getHealth() + " health");
	}

	@Override
	public String toString() { return name; }
}
