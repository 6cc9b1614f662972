// Stand-in for Bukkit's EntityDamageByEntityEvent (no registry serves the Bukkit API): one entity hits another.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
	private final Entity damager;

	public EntityDamageByEntityEvent(Entity damager, Entity entity, int damage) {
		// The cause is always ENTITY_ATTACK; Bukkit takes it as an argument.
		super(entity, DamageCause.ENTITY_ATTACK, damage);
		this.damager = damager;
	}

	public Entity getDamager() { return damager; }
}
