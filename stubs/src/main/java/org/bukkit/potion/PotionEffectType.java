// Stand-in for Bukkit's PotionEffectType (no registry serves the Bukkit API): the effect types of the 1.4 game version.
package org.bukkit.potion;

public final class PotionEffectType {
	public static final PotionEffectType SPEED = new PotionEffectType("SPEED"), SLOW = new PotionEffectType("SLOW"),
			FAST_DIGGING = new PotionEffectType("FAST_DIGGING"), SLOW_DIGGING = new PotionEffectType("SLOW_DIGGING"),
			INCREASE_DAMAGE = new PotionEffectType("INCREASE_DAMAGE"), HEAL = new PotionEffectType("HEAL"),
			HARM = new PotionEffectType("HARM"), JUMP = new PotionEffectType("JUMP"),
			CONFUSION = new PotionEffectType("CONFUSION"), REGENERATION = new PotionEffectType("REGENERATION"),
			DAMAGE_RESISTANCE = new PotionEffectType("DAMAGE_RESISTANCE"),
			FIRE_RESISTANCE = new PotionEffectType("FIRE_RESISTANCE"),
			WATER_BREATHING = new PotionEffectType("WATER_BREATHING"), INVISIBILITY = new PotionEffectType("INVISIBILITY"),
			BLINDNESS = new PotionEffectType("BLINDNESS"), NIGHT_VISION = new PotionEffectType("NIGHT_VISION"),
			HUNGER = new PotionEffectType("HUNGER"), WEAKNESS = new PotionEffectType("WEAKNESS"),
			POISON = new PotionEffectType("POISON"), WITHER = new PotionEffectType("WITHER");

	private static final PotionEffectType[] VALUES = { SPEED, SLOW, FAST_DIGGING, SLOW_DIGGING, INCREASE_DAMAGE, HEAL,
			HARM, JUMP, CONFUSION, REGENERATION, DAMAGE_RESISTANCE, FIRE_RESISTANCE, WATER_BREATHING, INVISIBILITY,
			BLINDNESS, NIGHT_VISION, HUNGER, WEAKNESS, POISON, WITHER };

	private final String name;

	private PotionEffectType(String name) { this.name = name; }

	public String getName() { return name; }

	/**
	 * Gives all twenty types with no gaps, unlike Bukkit, whose values() is indexed by effect id
	 * and so holds null at unused ids such as 0.
	 */
	public static PotionEffectType[] values() { return VALUES.clone(); }

	@Override
	public String toString() { return name; }
}
