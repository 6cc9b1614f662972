// Stand-in for Bukkit's EntityTargetEvent (no registry serves the Bukkit API): a creature picks a target.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityTargetEvent extends CancellableEvent {
	/**
	 * The target is fixed; Bukkit adds setTarget and a reason.
	 */
	private final Entity entity, target;

	public EntityTargetEvent(Entity entity, Entity target) { this.entity = entity; this.target = target; }

	public Entity getEntity() { return entity; }
	public Entity getTarget() { return target; }
}
