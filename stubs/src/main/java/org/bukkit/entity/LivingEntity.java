// Stand-in for Bukkit's LivingEntity (no registry serves the Bukkit API): health, fire ticks and potion effects;
// a creature that dies is removed.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
	private int health = 20;
	private int fireTicks;
	protected final Map<PotionEffectType, PotionEffect> effects = new HashMap<PotionEffectType, PotionEffect>();

	public LivingEntity(EntityType type, Location l) { super(type, l); }

	public int getHealth() { return health; }
	public int getFireTicks() { return fireTicks; }
	public void setFireTicks(int ticks) { fireTicks = ticks; }
	public void damage(int amount) { setHealth(health - amount); }

	/**
	 * Negative health is clamped to 0 and there is no upper limit, where Bukkit throws
	 * IllegalArgumentException below 0 or above the maximum.
	 */
	public void setHealth(int h) {
		health = Math.max(0, h);
		if (health == 0 && !dead) {
			dead = true;
			die();
		}
	}

	protected void die() { remove(); }

	public boolean addPotionEffect(PotionEffect e) {
		effects.put(e.getType(), e);
		return true;
	}

	public void removePotionEffect(PotionEffectType t) { effects.remove(t); }
	public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<PotionEffect>(effects.values()); }

	/** One tick: effects and burning run down. */
	public void tick() {
		if (fireTicks > 0) fireTicks--;
		for (PotionEffect e : getActivePotionEffects()) {
			if (e.getDuration() <= 1) effects.remove(e.getType());
			else effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier()));
		}
	}
}
