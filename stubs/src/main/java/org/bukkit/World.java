// Stand-in for Bukkit's World (no registry serves the Bukkit API): blocks by type id and data (grass at y 63 over dirt
// until changed), a biome per column (plains until changed), entities and the clock. What only the game engine does
// (trees, explosions, lightning, effects) is recorded in `log` and printed, not simulated.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class World {
	private final Server server;
	private final String name;
	private final Map<String, int[]> blocks = new HashMap<String, int[]>();
	private final Map<String, Biome> biomes = new HashMap<String, Biome>();
	private final List<Entity> entities = new ArrayList<Entity>();
	private final Map<String, int[]> changes = new LinkedHashMap<String, int[]>();
	private long fullTime;
	/** What the engine was asked to do, as "what at x,y,z". */
	public final List<String> log = new ArrayList<String>();

	public World(Server server, String name) { this.server = server; this.name = name; }

	public String getName() { return name; }
	public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }
	public long getFullTime() { return fullTime; }
	public void setFullTime(long time) { fullTime = time; }
	public List<Entity> getEntities() { return entities; }

	public int getTypeIdAt(int x, int y, int z) {
		int[] b = blocks.get(x + "," + y + "," + z);
		return b != null ? b[0] : y == 63 ? 2 : y >= 0 && y < 63 ? 3 : 0;
	}

	public byte getDataAt(int x, int y, int z) {
		int[] b = blocks.get(x + "," + y + "," + z);
		return b != null ? (byte) b[1] : 0;
	}

	public void setBlock(int x, int y, int z, int id, byte data) {
		blocks.put(x + "," + y + "," + z, new int[] { id, data });
		change("block " + id + ":" + data, x, y, z);
	}

	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
	public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

	/** The block just above the highest one that is not air. */
	public Block getHighestBlockAt(int x, int z) {
		for (int y = 255; y >= 0; y--) if (getTypeIdAt(x, y, z) != 0) return getBlockAt(x, y + 1, z);
		return getBlockAt(x, 0, z);
	}

	public Biome getBiome(int x, int z) {
		Biome b = biomes.get(x + "," + z);
		return b == null ? Biome.PLAINS : b;
	}

	public void setBiome(int x, int z, Biome biome) {
		biomes.put(x + "," + z, biome);
		change("biome " + biome, x, 0, z);
	}

	public List<Player> getPlayers() {
		List<Player> list = new ArrayList<Player>();
		for (Player p : server.getOnlinePlayers()) if (p.getWorld() == this) list.add(p);
		return list;
	}

	public List<LivingEntity> getLivingEntities() {
		List<LivingEntity> list = new ArrayList<LivingEntity>(getPlayers());
		for (Entity e : entities) if (e instanceof LivingEntity) list.add((LivingEntity) e);
		return list;
	}

	/** A copy of the stack lies at the location and falls to the ground; its spawn fires ItemSpawnEvent. */
	public Item dropItem(Location l, ItemStack stack) {
		Item i = new Item(l, stack.clone());
		entities.add(i);
		ItemSpawnEvent e = new ItemSpawnEvent(i);
		server.getPluginManager().callEvent(e);
		if (e.isCancelled()) i.remove();
		return i;
	}

	/**
	 * No CreatureSpawnEvent is fired here, unlike Bukkit, where plug-ins can cancel the spawn.
	 */
	public LivingEntity spawnCreature(Location l, EntityType type) {
		LivingEntity c = new LivingEntity(type, l);
		entities.add(c);
		record("spawned " + c, l);
		return c;
	}

	/**
	 * Speed and spread are ignored and the direction becomes the velocity unscaled, unlike Bukkit,
	 * which scales by speed and randomizes by spread.
	 */
	public Entity spawnArrow(Location l, Vector direction, float speed, float spread) {
		Entity a = new Entity(EntityType.ARROW, l);
		a.setVelocity(direction);
		entities.add(a);
		record("arrow shot towards " + direction, l);
		return a;
	}

	public boolean generateTree(Location l, TreeType type) {
		record("tree " + type, l);
		return true;
	}

	public boolean createExplosion(Location l, float power) { return createExplosion(l, power, false); }

	public boolean createExplosion(Location l, float power, boolean setFire) {
		record("explosion of power " + power + (setFire ? " with fire" : ""), l);
		return true;
	}

	public void strikeLightningEffect(Location l) { record("lightning", l); }

	/**
	 * The data argument is ignored, unlike Bukkit, where it selects the effect's variant.
	 */
	public void playEffect(Location l, Effect effect, int data) { record("effect " + effect, l); }

	public void record(String what, Location l) {
		log.add(what + " at " + l);
		server.print("[world] " + what + " at " + l);
	}

	/** One tick: the clock moves on, dropped items fall, effects run down. */
	public void tick() {
		fullTime++;
		for (Entity e : new ArrayList<Entity>(entities)) {
			if (e instanceof Item) ((Item) e).tick();
			else if (e instanceof LivingEntity) ((LivingEntity) e).tick();
		}
		for (Player p : getPlayers()) p.tick();
	}

	private void change(String what, int x, int y, int z) {
		int[] c = changes.get(what);
		if (c == null) changes.put(what, new int[] { 1, x, y, z, x, y, z });
		else {
			c[0]++;
			c[1] = Math.min(c[1], x); c[2] = Math.min(c[2], y); c[3] = Math.min(c[3], z);
			c[4] = Math.max(c[4], x); c[5] = Math.max(c[5], y); c[6] = Math.max(c[6], z);
		}
	}

	/** Prints the block and biome changes made since the last call, one line for each kind. */
	public void flush() {
		for (Map.Entry<String, int[]> e : changes.entrySet()) {
			int[] c = e.getValue();
			boolean column = e.getKey().startsWith("biome");
			String from = column ? c[1] + "," + c[3] : c[1] + "," + c[2] + "," + c[3];
			String to = column ? c[4] + "," + c[6] : c[4] + "," + c[5] + "," + c[6];
			String where = c[0] == 1 ? " at " + from : " within " + from + " .. " + to;
			server.print("[world] " + c[0] + " x " + e.getKey() + where);
		}
		changes.clear();
	}
}
