/*
 * Turns dropped and spawned item entities into world effects, and lets op players scatter items
 * over an area. A player drop waits through two 55-tick delays. Then, if the item still exists,
 * its material picks the effect: growth through gen, a mob through spawn, an explosion, an arrow,
 * crops or a placed block. Every spawned item waits one 55-tick delay, goes through a similar
 * switch and is then removed. Holding item 370, an op drops items around themselves or around a
 * targeted block, using per-player frequency, item, radius, shape and data maps kept on main.
 */
package com.github.milelin;

import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class DropListener implements Listener{
	/**
	 * Plugin instance: runs the delayed tasks and holds the per-player maps read by the mass-drop
	 * handlers.
	 */
	TearDrop main;
	World world;
	DropGen gen;
	DropSpawn spawn;
	
	public DropListener(TearDrop plugin) {
		this.main = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		// The first loaded world; each world-level action below uses the world of its location.
		world = plugin.getServer().getWorlds().get(0);
		this.gen = new DropGen(main);
		this.spawn = new DropSpawn(main);
	}
	
	/**
	 * Only ARROW is handled, and any other material spawns nothing; the arrow leaves from l along
	 * vector with speed 2.6 and spread 16.
	 */
	private void launchProjectile(Location l, Material m, Vector vector) {
		switch (m) {
			case ARROW:
				l.getWorld().spawnArrow(l, vector, (float) 2.6, 16);
	}
	}
	
	/**
	 * globalDrop is checked only when the event fires, not again inside the delayed tasks.
	 */
	@EventHandler
	public void dropItemEvent(final PlayerDropItemEvent event) {
		final Material m = event.getItemDrop().getItemStack().getType();
		final Item i = event.getItemDrop();
		// Only one item is kept on the dropped entity, so the TNT case below reads an amount of 1
		// and explodes with power 1.
		i.getItemStack().setAmount(1);
		if(TearDrop.globalDrop){
			main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
				@SuppressWarnings("deprecation")
				public void run() {
					// The position is read after the first 55 ticks; b and l are fixed here, so
					// the second stage acts where the item was at this point even if it moves
					// later.
					Location el = event.getItemDrop().getLocation();
					final Block b = el.getBlock();
					event.getItemDrop().teleport(el);
					final Location l = event.getItemDrop().getLocation();
						// Second 55-tick delay, so a player drop is acted on 110 ticks after it
						// happens.
						main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
							@SuppressWarnings("deprecation")
							public void run() {
								// An item that is already gone (isDead) triggers nothing.
								if(!i.isDead()){
									switch (m) {
									case SAPLING:
										if(b.getRelative(BlockFace.DOWN).getType() == Material.GRASS || b.getRelative(BlockFace.DOWN).getType() == Material.DIRT) {
											gen.treeGrow(l.getBlock(), i);
										}
										break;
									case LEAVES:
										if(b.getRelative(BlockFace.DOWN).getType() == Material.GRASS || b.getRelative(BlockFace.DOWN).getType() == Material.DIRT) {
											gen.treeGrow(l.getBlock(), i);
										}
										break;
									case BROWN_MUSHROOM:
										gen.treeGrow(l.getBlock(), i);
										break;
									case RED_MUSHROOM:
										gen.treeGrow(l.getBlock(), i);
										break;
									case BRICK:
										b.setType(Material.BRICK);
										break;
									case TNT:
										l.getWorld().createExplosion(l, i.getItemStack().getAmount(), true);
										break;
									case MONSTER_EGGS:
									case MONSTER_EGG:
										// A data value the player has stored wins over the egg's
										// own data byte, which is used only when the player has no
										// entry.
										spawn.spawnmob(l.getBlock(), i, main.HashData.containsKey(event.getPlayer()) ? main.HashData.get(event.getPlayer()) : i.getItemStack().getData().getData());
										break;
									case ARROW:
										// The arrow's direction is the dropping player's velocity
										// when this task runs, not the way they face.
										launchProjectile(l, m, event.getPlayer().getVelocity());
										break;
									case SEEDS:
										if(b.getRelative(BlockFace.DOWN).getType() == Material.SOIL || b.getRelative(BlockFace.DOWN).getType() == Material.DIRT || b.getRelative(BlockFace.DOWN).getType() == Material.GRASS) {
											b.setTypeId(59);
											b.getRelative(BlockFace.DOWN).setTypeId(60);
											break;
										}
										else break;
									case SNOW_BALL:
										b.setType(Material.SNOW);
										break;
									case INK_SACK:
										if(i.getItemStack().getData().getData() == 15) {
											// Data 15 regrows grass within radius 5 of the item;
											// the spawn handler uses radius 2.
											regrow(l.getBlock(), 5);
											break;
										}
										// Any other dye plants crops the same way seeds do.
										if(b.getRelative(BlockFace.DOWN).getType() == Material.SOIL || b.getRelative(BlockFace.DOWN).getType() == Material.DIRT || b.getRelative(BlockFace.DOWN).getType() == Material.GRASS) {
											b.setTypeId(59);
											b.getRelative(BlockFace.DOWN).setTypeId(60);
										}
										break;
									case CAKE:
										b.setType(Material.CAKE_BLOCK);
										break;
									// All items with an ID below 120 will be counted as blocks.
									default:
										if(m.getId() < 120){
											b.setType(m);
										}
									}
								}
							}
						}, 55L);
					}
				}, 55L);
		}
	}
	
	 @SuppressWarnings("deprecation")
	@EventHandler
	 // The spawnItemEvent listener checks for any item spawning on the ground in loaded chunks and proceeds to place a block where it is and destroy the item.
	 public void spawnItemEvent(ItemSpawnEvent event) {
	 // i and m are captured now, while the location is read only after the delay.
	 final Item i = event.getEntity();
	 final Material m = event.getEntity().getItemStack().getType();
	 	 if(TearDrop.globalDrop){
	 		main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
	 			@SuppressWarnings("deprecation")
	 			public void run() {
	 				final Location l = event.getEntity().getLocation();
	 				// b is the block where the item is thrown.
	 				final Block b = l.getBlock();
	 				if(!i.isDead()){
						switch (m) {
							case SAPLING:
								if(b.getRelative(BlockFace.DOWN).getType() == Material.GRASS || b.getRelative(BlockFace.DOWN).getType() == Material.DIRT) {
									// Sapling is the only case that removes the item before
									// acting, and treeGrow still receives the removed entity.
									i.remove();
									gen.treeGrow(l.getBlock(), i);
								}
								break;
							case LEAVES:
								// Unlike the drop handler, leaves here need grass below; dirt is
								// not enough.
								if(b.getRelative(BlockFace.DOWN).getType() == Material.GRASS) {
									gen.treeGrow(l.getBlock(), i);
								}
								break;
							case BROWN_MUSHROOM:
								gen.treeGrow(l.getBlock(), i);
								break;
							case RED_MUSHROOM:
								gen.treeGrow(l.getBlock(), i);
								break;
							case TNT:
								l.getWorld().createExplosion(l, i.getItemStack().getAmount(), true);
								break;
							case MONSTER_EGGS:
							case MONSTER_EGG:
								// There is no per-player override here: the mob comes only from
								// the item's data byte.
								spawn.spawnmob(l.getBlock(), i, event.getEntity().getItemStack().getData().getData());
								break;
								// If the thrown item is seeds and the block below them is soil/dirt/grass, plant crops and turn the block below into farmland.
							case SEEDS:
								if(b.getRelative(BlockFace.DOWN).getType() == Material.SOIL || b.getRelative(BlockFace.DOWN).getType() == Material.DIRT || b.getRelative(BlockFace.DOWN).getType() == Material.GRASS) {
									b.setTypeId(59);
									b.getRelative(BlockFace.DOWN).setTypeId(60);
								}
								break;
							case INK_SACK:
								if(i.getItemStack().getData().getData() == 15) {
									// Only data 15 has an effect; any other dye is simply removed
									// below.
									regrow(l.getBlock(), 2);
								}
								break;
							// All items with an ID below 120 will be counted as blocks.
							default:
								if(m.getId() < 120){
									// Also copies the item's data byte onto the block, with
									// physics applied by the true flag.
									b.setTypeIdAndData(m.getId(), event.getEntity().getItemStack().getData().getData(), true);
								}
							}
						}
	 				// Every item seen by this task is removed here, whether or not a case matched,
	 				// so a spawned item lasts about 55 ticks unless picked up first.
	 				i.remove();
	 			}
	 		}, 55L);
	 	}
	 }

	 // Spawn a defined item at a defined radius set by a player.
	@EventHandler
	public void massDropEvent(PlayerInteractEvent event) {
		// Acts only on a right-click into air while holding item 370 with globalDrop on; non-op
		// players are ignored without a message.
		if(event.getPlayer().getItemInHand().getTypeId() == 370 && (event.getAction() == Action.RIGHT_CLICK_AIR) && TearDrop.globalDrop) {
			Player p = event.getPlayer();
			if(p.isOp()) {
				// All four settings must exist for the player, while HashData is optional and only
				// matters for the item ids listed below.
				if(main.HashFrequency.containsKey(p) && main.HashItem.containsKey(p) && main.HashRadius.containsKey(p) && main.HashShape.containsKey(p)) {
					Location l = p.getLocation();
					int radius = main.HashRadius.get(p);
					ItemStack i = main.HashItem.get(p);
					// i is the stack object stored in the map itself, so setting its amount and
					// durability also changes the stored setting.
					i.setAmount(1);
					// For these ids only, a stored data value is written as the stack's
					// durability; other ids are dropped as stored.
					switch (i.getTypeId()) {
					case 351: case 18: case 6:
					case 5: case 17: case 43: case 35:
					case 97: case 383: case 44:
						if(main.HashData.containsKey(p)) {
							i.setDurability(main.HashData.get(p));
							break;
						}
						break;
					default: break;
					}
					// Shape 1 is a disc, 2 a full square and 3 a ball; any other value drops
					// nothing.
					switch (main.HashShape.get(p)) {
					case 1:
						// center and handled come from two getLocation calls, so handled can be
						// moved around while center stays fixed.
						circular(p, i, p.getLocation(), l, radius);
						break;
					case 2:
						square(p, i, p.getLocation(), l, radius);
						break;
					case 3:
						spherical(p, i, p.getLocation(), l, radius);
					}
				}
				else {
					p.sendMessage(ChatColor.RED + "Please set your values first with /drop.");
				}
			}
		}
	}
	
	@EventHandler
	public void massDropEventLong(PlayerInteractEvent event) {
		// Same as the right-click handler but for a left-click into air, centred on the block the
		// player targets within 100 blocks.
		if(event.getPlayer().getItemInHand().getTypeId() == 370 && (event.getAction() == Action.LEFT_CLICK_AIR) && TearDrop.globalDrop) {
			Player p = event.getPlayer();
			if(p.isOp()) {
				if(main.HashFrequency.containsKey(p) && main.HashItem.containsKey(p) && main.HashRadius.containsKey(p) && main.HashShape.containsKey(p)) {
					Block target = p.getTargetBlock(null, 100);
					Location l = target.getLocation();
					int radius = main.HashRadius.get(p);
					ItemStack i = main.HashItem.get(p);
					i.setAmount(1);
					switch (i.getTypeId()) {
					case 351: case 18: case 6:
					case 5: case 17: case 43: case 35:
					case 97: case 383: case 44:
						if(main.HashData.containsKey(p)) {
							i.setDurability(main.HashData.get(p));
							break;
						}
						break;
					default: break;
					}
					switch (main.HashShape.get(p)) {
					case 1:
						circular(p, i, target.getLocation(), l, radius);
						break;
					case 2:
						square(p, i, target.getLocation(), l, radius);
						break;
					case 3:
						spherical(p, i, target.getLocation(), l, radius);
					}
				}
				else {
					p.sendMessage(ChatColor.RED + "Please set your values first with /drop.");
				}
			}
		}
	}
	
	/**
	 * Walks every (x, z) offset of a (2r+1) square at handled's height, which starts equal to
	 * center's, and keeps offsets with x²+z² ≤ r²; with radius 2 that is 13 of the 25. Each kept
	 * spot drops only if Math.random() is below the player's frequency divided by 100.
	 */
	private void circular(Player p, ItemStack i, Location center, Location handled, int radius) {
	    final int radius_squared = radius*radius;
	    for(int x = -radius; x <= radius; x++) {
	        for(int z = -radius; z <= radius; z++) {
	            handled.setX(center.getX() + x);
	            handled.setZ(center.getZ() + z);
	            if(center.distanceSquared(handled) <= radius_squared && Math.random() < main.HashFrequency.get(p) / 100) {
	               handled.getWorld().dropItem(handled, i);
	            }
	        }
	    }
	}
	/**
	 * Same walk without the distance test, so radius 2 tries all 25 offsets.
	 */
	private void square(Player p, ItemStack i, Location center, Location handled, int radius) {
	    for(int x = -radius; x <= radius; x++) {
	        for(int z = -radius; z <= radius; z++) {
	            handled.setX(center.getX() + x);
	            handled.setZ(center.getZ() + z);
	            if (Math.random() < main.HashFrequency.get(p) / 100 ) {
	               handled.getWorld().dropItem(handled, i);
	            }
	        }
	    }
	}
	/**
	 * Adds a y offset and tests full 3D distance; radius 1 gives 27 offsets, of which 7 pass: the
	 * centre and its six face neighbours.
	 */
	private void spherical(Player p, ItemStack i, Location center, Location handled, int radius) {
	    final int radius_squared = radius*radius;
	    for(int x = -radius; x <= radius; x++) {
	        for(int y = -radius; y <= radius; y++) {
	            for(int z = -radius; z <= radius; z++) {
	                        handled.setX(center.getX() + x);
	                        handled.setZ(center.getZ() + z);
	                        handled.setY(center.getY() + y);
	                    if(center.distanceSquared(handled) <= radius_squared && Math.random() < main.HashFrequency.get(p) / 100) {
	                       handled.getWorld().dropItem(handled, i);
	                    }
	                }
	            }
	        }
	    }

	/**
	 * Works per column, not per block, using for each (x, z) the block getHighestBlockAt returns.
	 * The 3D distance test includes the height difference, so a column two blocks out passes with
	 * radius 2 only at the centre's own height.
	 */
	private void regrow(Block center, int radius)	{
		Block toHandle;
        Random rnd = new Random();
	    final int radius_squared = radius*radius;
	    for(int x = -radius; x <= radius; x++) {
	        for(int z = -radius; z <= radius; z++) {
	        	toHandle = center.getWorld().getHighestBlockAt(center.getX() + x, center.getZ() + z);
	            // nextInt(100) < 66 is true for 66 of its 100 values, so about two in three
	            // columns that sit on grass and pass the distance test become long grass.
	            if(toHandle.getRelative(BlockFace.DOWN).getType() == Material.GRASS && center.getLocation().distanceSquared(toHandle.getLocation()) <= radius_squared	&& rnd.nextInt(100) < 66) {
	               toHandle.setType(Material.LONG_GRASS);
	               toHandle.setData((byte) 1);
	            }
	        }
	    }
	}
}
