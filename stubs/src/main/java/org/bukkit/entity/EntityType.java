// Stand-in for Bukkit's EntityType (no registry serves the Bukkit API): the entity types of the 1.4 game version
// with their savegame names.
package org.bukkit.entity;

public enum EntityType {
	DROPPED_ITEM("Item"), EXPERIENCE_ORB("XPOrb"), PAINTING("Painting"), ARROW("Arrow"), SNOWBALL("Snowball"),
	FIREBALL("Fireball"), SMALL_FIREBALL("SmallFireball"), ENDER_PEARL("ThrownEnderpearl"),
	ENDER_SIGNAL("EyeOfEnderSignal"), THROWN_EXP_BOTTLE("ThrownExpBottle"), ITEM_FRAME("ItemFrame"),
	WITHER_SKULL("WitherSkull"), PRIMED_TNT("PrimedTnt"), FALLING_BLOCK("FallingSand"), MINECART("Minecart"),
	BOAT("Boat"), CREEPER("Creeper"), SKELETON("Skeleton"), SPIDER("Spider"), GIANT("Giant"), ZOMBIE("Zombie"),
	SLIME("Slime"), GHAST("Ghast"), PIG_ZOMBIE("PigZombie"), ENDERMAN("Enderman"), CAVE_SPIDER("CaveSpider"),
	SILVERFISH("Silverfish"), BLAZE("Blaze"), MAGMA_CUBE("LavaSlime"), ENDER_DRAGON("EnderDragon"),
	WITHER("WitherBoss"), BAT("Bat"), WITCH("Witch"), PIG("Pig"), SHEEP("Sheep"), COW("Cow"), CHICKEN("Chicken"),
	SQUID("Squid"), WOLF("Wolf"), MUSHROOM_COW("MushroomCow"), SNOWMAN("SnowMan"), OCELOT("Ozelot"),
	IRON_GOLEM("VillagerGolem"), VILLAGER("Villager"), ENDER_CRYSTAL("EnderCrystal"), SPLASH_POTION(null), EGG(null),
	FISHING_HOOK(null), LIGHTNING(null), WEATHER(null), PLAYER(null), COMPLEX_PART(null), UNKNOWN(null);

	/**
	 * Only the savegame name is kept; Bukkit's numeric type id and its lookups by name or id are
	 * absent.
	 */
	private final String name;

	EntityType(String name) { this.name = name; }

	public String getName() { return name; }
}
