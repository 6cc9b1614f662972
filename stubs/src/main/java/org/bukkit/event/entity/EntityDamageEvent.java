// Stand-in for Bukkit's EntityDamageEvent (no registry serves the Bukkit API).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityDamageEvent extends CancellableEvent {
	public enum DamageCause { CONTACT, ENTITY_ATTACK, FALL, FIRE, LAVA, DROWNING, BLOCK_EXPLOSION, VOID, POISON, MAGIC, SUICIDE, CUSTOM }

	private final Entity entity;
	private final DamageCause cause;
	/**
	 * Damage is final here with no setter, unlike Bukkit, where a handler can change it with
	 * setDamage.
	 */
	private final int damage;

	public EntityDamageEvent(Entity entity, DamageCause cause, int damage) { this.entity = entity; this.cause = cause; this.damage = damage; }

	public Entity getEntity() { return entity; }
	public DamageCause getCause() { return cause; }
	public int getDamage() { return damage; }
}
