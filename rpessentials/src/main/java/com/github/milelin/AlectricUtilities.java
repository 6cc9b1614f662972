/*
 * Static helpers for Bukkit code: block scans in a cube or sphere around a block, proximity
 * searches over the players or living entities of a location's world, random chance and velocity
 * vectors, a vanish flag read from player metadata, and a per-call gravity step. No state is
 * shared between calls, and each method works only on its arguments.
 */
package com.github.milelin;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class AlectricUtilities {
	/**
	 * Scans the (2r+1)^3 cube with x outermost, then z, then y, each running from -radius upward.
	 * It returns the first block of the type in that order, or null if there is none, so radius 1
	 * checks 27 blocks. The single Location h is moved in place for each probe.
	 */
	public static Block getNearestBlock(Block b, int radius, Material mat){
		Location h = b.getLocation();
		for(int x = -radius; x <= radius; x++)
			for(int z = -radius; z <= radius; z++)
				for(int y = -radius; y <= radius; y++){
					h.setX(b.getX() + x);
					h.setY(b.getY() + y);
					h.setZ(b.getZ() + z);
					if(h.getBlock().getType() == mat)
						return h.getBlock();
				}
		return null;
	}

	public static ArrayList<Block> getNearestBlocks(Block b, double radius, Material mat, boolean isSpherical){
		ArrayList<Block> blocks = new ArrayList<Block>();
		Location h = b.getLocation();
		// The cast truncates toward zero, so a radius of 2.5 still covers offsets -2 to 2.
		for(int x = (int) -radius; x <= radius; x++)
			for(int z = (int) -radius; z <= radius; z++)
				for(int y = (int) -radius; y <= radius; y++){
					h.setX(b.getX() + x);
					h.setY(b.getY() + y);
					h.setZ(b.getZ() + z);
					if(isSpherical){
						// Distance is measured from the centre block's corner location. With
						// radius 1 the sphere keeps 7 of the 27 cells: the centre and its six face
						// neighbours.
						if(h.distance(b.getLocation()) <= radius){
							if(h.getBlock().getType() == mat)
								blocks.add(h.getBlock());
						}
					}else{
						if(h.getBlock().getType() == mat)
							blocks.add(h.getBlock());
					}
				}
		return blocks;
	}

	public static boolean chance(double d){
		// Math.random() is in [0,1), so this is true with probability d: never when d <= 0 and
		// always when d >= 1.
		if(d > Math.random())
			return true;
		return false;
	}

	public static ArrayList<Player> getNearbyPlayers(Location l,double distance){
		ArrayList<Player> players = new ArrayList<Player>();
		for(Player p : l.getWorld().getPlayers())
			if(p.getLocation().distance(l) <= distance)
				players.add(p);
		return players;
	}

	public static ArrayList<LivingEntity> getNearbyLivingEntities(Location l, double distance){
		ArrayList<LivingEntity> players = new ArrayList<LivingEntity>();
		for(LivingEntity p : l.getWorld().getLivingEntities())
			if(p.getLocation().distance(l) <= distance)
				players.add(p);
		return players;
	}

	public static Player getNearestPlayer(Location l){
		// The search starts from the first player, so the world must have at least one; get(0) on
		// an empty list throws.
		Player p = l.getWorld().getPlayers().get(0);
		for(Player ps : l.getWorld().getPlayers())
			if(ps.getLocation().distance(l) < p.getLocation().distance(l))
				p = ps;
		return p;
	}

	public static LivingEntity getNearestLivingEntity(Location l){
		LivingEntity p = l.getWorld().getLivingEntities().get(0);
		for(LivingEntity ps : l.getWorld().getLivingEntities())
			if(ps.getLocation().distance(l) < p.getLocation().distance(l))
				p = ps;
		return p;
	}

	public static ArrayList<Block> getNearestBlocks(Block b, double radius, boolean isSpherical){
		ArrayList<Block> blocks = new ArrayList<Block>();
		Location h = b.getLocation();
		for(int x = (int) -radius; x <= radius; x++)
			for(int z = (int) -radius; z <= radius; z++)
				for(int y = (int) -radius; y <= radius; y++){
					h.setX(b.getX() + x);
					h.setY(b.getY() + y);
					h.setZ(b.getZ() + z);
					if(isSpherical){
						if(h.distance(b.getLocation()) <= radius){
							blocks.add(h.getBlock());
						}
					}else{
						blocks.add(h.getBlock());
					}
				}
		return blocks;
	}

	public static Vector vertVelocity(double y){
		return new Vector(0,y,0);
	}
	
	public static Vector randomVelocity(float multiplier){
		// Each component is the difference of two uniform values, so it lies in (-1,1) and is most
		// often near 0, before scaling; a multiplier of 2 gives (-2,2).
		return new Vector(Math.random() - Math.random(), Math.random() - Math.random(), Math.random() - Math.random()).multiply(multiplier);
	}
	
	public static boolean isVanished(Player p){
		if(p.hasMetadata("vanished"))
			if(p.getMetadata("vanished").get(0).asBoolean() == true)
				return true;
		return false;
	}
	public static Vector getGravityVector(Vector v){
		double speed = v.getY();
		// Changes and returns the given vector itself. It subtracts 0.05 only while Y is above
		// -0.5, so Y=-0.48 becomes -0.53 and then stays there on later calls.
		if(speed > -.50)
			v.setY(speed - .05);
		return v;
	}
}
