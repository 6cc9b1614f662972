// Stand-in for Bukkit's Entity (no registry serves the Bukkit API): a numbered thing in a world with a location,
// velocity, passenger and metadata.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class Entity {
	private static int nextId = 1;

	private final int id = nextId++;
	private final EntityType type;
	protected Location location;
	protected boolean dead;
	private Vector velocity = new Vector();
	private Entity passenger, vehicle;
	private EntityDamageEvent lastDamage;
	private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();

	public Entity(EntityType type, Location location) { this.type = type; this.location = location.clone(); }

	public int getEntityId() { return id; }
	public EntityType getType() { return type; }
	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return location.clone(); }
	public boolean isDead() { return dead; }
	/**
	 * Returns the stored vector itself, so changing it changes the entity's velocity, while Bukkit
	 * hands out a fresh copy on each call.
	 */
	public Vector getVelocity() { return velocity; }
	public void setVelocity(Vector v) { velocity = v; }
	public Entity getPassenger() { return passenger; }
	public Entity getVehicle() { return vehicle; }
	public boolean isInsideVehicle() { return vehicle != null; }
	public EntityDamageEvent getLastDamageCause() { return lastDamage; }
	public void setLastDamageCause(EntityDamageEvent e) { lastDamage = e; }

	public void remove() {
		dead = true;
		getWorld().getEntities().remove(this);
	}

	public boolean teleport(Location l) {
		location = l.clone();
		return true;
	}

	public boolean setPassenger(Entity e) {
		eject();
		passenger = e;
		e.vehicle = this;
		getWorld().record(e + " rides " + this, location);
		return true;
	}

	public boolean eject() {
		if (passenger == null) return false;
		getWorld().record(passenger + " gets off " + this, location);
		passenger.vehicle = null;
		passenger = null;
		return true;
	}

	public boolean hasMetadata(String key) { return metadata.containsKey(key); }
	/**
	 * Nothing ever fills this map, so every key gives null, where Bukkit returns an empty list.
	 */
	public List<MetadataValue> getMetadata(String key) { return metadata.get(key); }

	@Override
	public String toString() { return type + " #" + id; }
}
