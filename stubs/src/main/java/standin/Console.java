// Stand-in for the Minecraft server's console (no registry serves a Minecraft server): loads the plug-in jars named on
// the command line by their plugin.yml, beside the GroupManager and PermissionsEx stand-ins, then reads lines from
// standard input to act as players. Type "help" for the verbs.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Stands in for the server console, but unlike the real console, which runs every line as a
 * command with or without a slash, it runs a line as a command only when it starts with "/" and
 * reads other lines as verbs that fake player and world actions.
 */
public class Console {
	static final String HELP = String.join("\n",
			"join <name> [op]                 a player logs in at 0.5,64,0.5 (grass at y 63)",
			"quit <name>                      the player logs out",
			"chat <name> <text|/command>      the player says a line or runs a command",
			"/<command>                       the console runs a command",
			"move <name> <x> <y> <z> [yaw pitch]  the player walks there (pitch 90 looks straight down)",
			"hold <name> <id|name>[:data] [amount]  puts an item in the player's hand",
			"slot <name> <0-35>               the player selects another slot",
			"sneak <name>                     the player starts or stops sneaking",
			"rclick|lclick <name> air|block   the player clicks with the item in hand",
			"rclick <name> <player|#id>       the player right-clicks an entity",
			"lclick <name> <player|#id> [n]   the player hits an entity for n damage (1)",
			"drop <name>                      the player drops one of the held items",
			"pickup <name>                    the player picks up the items at his feet",
			"damage <name> <n> [cause]        the player takes n damage (20 health kills)",
			"respawn <name>                   a dead player respawns",
			"spawn <type> <x> <y> <z>         a creature (COW, ZOMBIE, ...) appears",
			"target <#id> <name>              a creature tries to target a player",
			"tick [n]                         n server ticks pass (20 a second)",
			"block <x> <y> <z> | biome <x> <z>  prints a block or a column's biome",
			"stop                             disables the plug-ins and ends");

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		ClassLoader own = Console.class.getClassLoader();
		server.loadPlugin(own.getResource("standin/GroupManager.yml"), own);
		server.loadPlugin(own.getResource("standin/PermissionsEx.yml"), own);
		for (String jar : args) {
			URLClassLoader loader = new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, own);
			server.loadPlugin(loader.findResource("plugin.yml"), loader);
		}
		server.flush();
		server.print("[server] Ready; type help for the verbs.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if (line.isBlank() || line.startsWith("#")) continue;
			server.print("> " + line.trim());
			try {
				handle(server, line.trim());
			} catch (RuntimeException e) {
				server.print("[server] cannot do that: " + e);
			}
			server.flush();
		}
		server.stop();
	}

	/** Carries out one console line. */
	public static void handle(Server server, String line) {
		World world = server.getWorlds().get(0);
		String[] a = line.split("\\s+");
		if (line.startsWith("/")) {
			server.dispatchCommand(server.getConsoleSender(), line.substring(1));
			return;
		}
		switch (a[0]) {
		case "help":
			server.print(HELP);
			return;
		case "join":
			server.join(a[1], a.length > 2 && a[2].equals("op"));
			return;
		case "tick":
			server.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
			return;
		case "block":
			Block b = world.getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
			server.print("[world] block " + b + " is " + b.getType() + " (" + b.getTypeId() + ":" + b.getData() + ")");
			return;
		case "biome":
			server.print("[world] biome at " + a[1] + "," + a[2] + " is " + world.getBiome(Integer.parseInt(a[1]), Integer.parseInt(a[2])));
			return;
		case "spawn":
			world.spawnCreature(new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])), EntityType.valueOf(a[1].toUpperCase()));
			return;
		case "target":
			Entity creature = entity(server, a[1]);
			EntityTargetEvent te = new EntityTargetEvent(creature, entity(server, a[2]));
			server.getPluginManager().callEvent(te);
			server.print("[world] " + creature + (te.isCancelled() ? " cannot target " : " targets ") + a[2]);
			return;
		}
		Player p = server.getPlayer(a[1]);
		if (p == null) throw new IllegalArgumentException("no player " + a[1]);
		switch (a[0]) {
		case "quit":
			server.quit(p);
			break;
		case "chat":
			p.chat(line.split("\\s+", 3)[2]);
			break;
		case "move":
			// A walk: one move event for each block of the way, as the server fires them while a player walks.
			Location from = p.getLocation();
			double x = Double.parseDouble(a[2]), y = Double.parseDouble(a[3]), z = Double.parseDouble(a[4]);
			float yaw = a.length > 6 ? Float.parseFloat(a[5]) : from.getYaw(), pitch = a.length > 6 ? Float.parseFloat(a[6]) : from.getPitch();
			int steps = Math.max(1, (int) Math.ceil(from.distance(new Location(world, x, y, z))));
			for (int i = 1; i <= steps; i++) {
				Location step = new Location(world, from.getX() + (x - from.getX()) * i / steps, from.getY() + (y - from.getY()) * i / steps,
						from.getZ() + (z - from.getZ()) * i / steps, yaw, pitch);
				PlayerMoveEvent me = new PlayerMoveEvent(p, p.getLocation(), step);
				server.getPluginManager().callEvent(me);
				if (me.isCancelled()) break;
				p.teleport(step);
			}
			server.print("[world] " + p + " is at " + p.getLocation());
			break;
		case "hold":
			String[] spec = a[2].split(":");
			Material m = spec[0].matches("\\d+") ? Material.getMaterial(Integer.parseInt(spec[0])) : Material.getMaterial(spec[0]);
			p.setItemInHand(new ItemStack(m, a.length > 3 ? Integer.parseInt(a[3]) : 1, spec.length > 1 ? Short.parseShort(spec[1]) : 0));
			break;
		case "slot":
			PlayerItemHeldEvent he = new PlayerItemHeldEvent(p, p.getInventory().getHeldItemSlot(), Integer.parseInt(a[2]));
			server.getPluginManager().callEvent(he);
			p.getInventory().setHeldItemSlot(he.getNewSlot());
			break;
		case "sneak":
			PlayerToggleSneakEvent se = new PlayerToggleSneakEvent(p, !p.isSneaking());
			server.getPluginManager().callEvent(se);
			if (!se.isCancelled()) p.setSneaking(se.isSneaking());
			server.print("[world] " + p + (p.isSneaking() ? " is sneaking" : " is not sneaking"));
			break;
		case "rclick":
		case "lclick":
			boolean right = a[0].equals("rclick");
			if (a[2].equals("air") || a[2].equals("block")) {
				boolean air = a[2].equals("air");
				Action action = right ? (air ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK) : (air ? Action.LEFT_CLICK_AIR : Action.LEFT_CLICK_BLOCK);
				server.getPluginManager().callEvent(new PlayerInteractEvent(p, action, p.getInventory().getItemInHand(), air ? null : p.getTargetBlock(null, 5)));
			} else if (right) {
				server.getPluginManager().callEvent(new PlayerInteractEntityEvent(p, entity(server, a[2])));
			} else {
				Entity target = entity(server, a[2]);
				hurt(server, (LivingEntity) target, new EntityDamageByEntityEvent(p, target, a.length > 3 ? Integer.parseInt(a[3]) : 1));
			}
			break;
		case "drop":
			ItemStack hand = p.getInventory().getItemInHand();
			if (hand == null) break;
			ItemStack one = hand.clone();
			one.setAmount(1);
			hand.setAmount(hand.getAmount() - 1);
			if (hand.getAmount() == 0) p.setItemInHand(null);
			Item item = new Item(p.getLocation(), one);
			item.setPickupDelay(40);
			p.getWorld().getEntities().add(item);
			PlayerDropItemEvent de = new PlayerDropItemEvent(p, item);
			server.getPluginManager().callEvent(de);
			if (de.isCancelled()) {
				item.remove();
				p.getInventory().addItem(one);
			} else {
				server.print("[world] " + p + " dropped " + item + " at " + item.getLocation());
			}
			break;
		case "pickup":
			// Picking up here fires no event, unlike the real server, which fires
			// PlayerPickupItemEvent before a player takes an item, so a plug-in cannot see or
			// cancel these pickups.
			for (Entity e : world.getEntities().toArray(new Entity[0])) {
				if (e instanceof Item && ((Item) e).getPickupDelay() == 0 && e.getLocation().distance(p.getLocation()) <= 1.5) {
					e.remove();
					p.getInventory().addItem(((Item) e).getItemStack());
					server.print("[world] " + p + " picked up " + e);
				}
			}
			break;
		case "damage":
			hurt(server, p, new EntityDamageEvent(p, a.length > 3 ? EntityDamageEvent.DamageCause.valueOf(a[3].toUpperCase())
					: EntityDamageEvent.DamageCause.CUSTOM, Integer.parseInt(a[2])));
			break;
		case "respawn":
			p.respawn(world.getSpawnLocation());
			break;
		default:
			throw new IllegalArgumentException("unknown verb " + a[0] + "; type help");
		}
	}

	/** A player by name, or any entity by #id. */
	private static Entity entity(Server server, String name) {
		if (name.startsWith("#")) {
			for (Entity e : server.getWorlds().get(0).getEntities()) if (e.getEntityId() == Integer.parseInt(name.substring(1))) return e;
		}
		Entity e = server.getPlayer(name);
		if (e == null) throw new IllegalArgumentException("no entity " + name);
		return e;
	}

	private static void hurt(Server server, LivingEntity victim, EntityDamageEvent e) {
		server.getPluginManager().callEvent(e);
		if (e.isCancelled()) {
			server.print("[world] " + victim + " is not hurt");
			return;
		}
		victim.setLastDamageCause(e);
		victim.damage(e.getDamage());
		server.print("[world] " + victim + " has " + victim.getHealth() + " health");
	}
}
