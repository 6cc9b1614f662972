/*
 * Turns a spawn egg data value into a living creature at a block's location. The egg's data value
 * picks a creature type in a fixed table, and the creature is spawned in the block's own world.
 * Values that are not in the table fall back to a pig.
 */
package com.github.milelin;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;

/**
 * Maps a spawn egg data value to a creature and spawns it at the block, in the block's world.
 */
public class DropSpawn {
    World world;
    
    TearDrop main;
    
    /**
     * The plugin must have at least one loaded world, since get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    public DropSpawn(TearDrop plugin) {
        // The first world from the server's list; spawnmob uses the world of its block.
        world = plugin.getServer().getWorlds().get(0);
        main = plugin;
    }

    /**
     * Spawns the creature matching the spawn egg data value at the block.
     * Unknown values spawn a pig.
     */
    public void spawnmob(Block block, Item item, Byte data) {
        World world = block.getWorld();
        // The Byte is unboxed for the switch, so a null data value throws NullPointerException
        // before any spawn. Each case spawns exactly one creature at the block's corner location.
        // For example, 95 gives a wolf, while 53 or 97 match no case and fall to default.
        switch (data) {
        case 50:
            world.spawnCreature(block.getLocation(), EntityType.CREEPER);
            break;
        case 51:
            world.spawnCreature(block.getLocation(), EntityType.SKELETON);
            break;
        case 52:
            world.spawnCreature(block.getLocation(), EntityType.SPIDER);
            break;
        case 54:
            world.spawnCreature(block.getLocation(), EntityType.ZOMBIE);
            break;
        case 55:
            world.spawnCreature(block.getLocation(), EntityType.SLIME);
            break;
        case 56:
            world.spawnCreature(block.getLocation(), EntityType.GHAST);
            break;
        case 57:
            world.spawnCreature(block.getLocation(), EntityType.PIG_ZOMBIE);
            break;
        case 58:
            world.spawnCreature(block.getLocation(), EntityType.ENDERMAN);
            break;
        case 59:
            world.spawnCreature(block.getLocation(), EntityType.CAVE_SPIDER);
            break;
        case 60:
            world.spawnCreature(block.getLocation(), EntityType.SILVERFISH);
            break;
        case 61:
            world.spawnCreature(block.getLocation(), EntityType.BLAZE);
            break;
        case 62:
            world.spawnCreature(block.getLocation(), EntityType.MAGMA_CUBE);
            break;
        case 90:
            world.spawnCreature(block.getLocation(), EntityType.PIG);
            break;
        case 91:
            world.spawnCreature(block.getLocation(), EntityType.SHEEP);
            break;
        case 92:
            world.spawnCreature(block.getLocation(), EntityType.COW);
            break;
        case 93:
            world.spawnCreature(block.getLocation(), EntityType.CHICKEN);
            break;
        case 94:
            world.spawnCreature(block.getLocation(), EntityType.SQUID);
            break;
        case 95:
            world.spawnCreature(block.getLocation(), EntityType.WOLF);
            break;
        case 96:
            world.spawnCreature(block.getLocation(), EntityType.MUSHROOM_COW);
            break;
        case 98:
            world.spawnCreature(block.getLocation(), EntityType.OCELOT);
            break;
        case 120:
            world.spawnCreature(block.getLocation(), EntityType.VILLAGER);
            break;
        // Any unlisted value lands here and spawns a pig, so it gives the same result as the
        // explicit 90 case.
        default:
            world.spawnCreature(block.getLocation(), EntityType.PIG);
        }
    }
}
