package com.github.milelin;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.util.Vector;

public class BiomeListener implements Listener {
	BiomeMain main;
	World world;
	HashMap<String, Boolean> refreshwarn = new HashMap<String, Boolean>();

	public BiomeListener(BiomeMain plugin) {
		this.main = plugin;
		world = main.getServer().getWorlds().get(0);
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	// sets player values; initializing hashmaps
	@EventHandler
	public void onLogin(PlayerLoginEvent event) {
		Player p = event.getPlayer();
		// Login clears any pending refresh flag. Shape and shape value get defaults only when
		// missing, so a player's earlier settings survive a relog.
		main.isreloading.put(p, false);
		if (!main.BiomeShape.containsKey(p.getName())) {
			main.BiomeShape.put(p.getName(), 0);
		}
		if (!main.BiomeShapeVal.containsKey(p.getName())) {
			main.BiomeShapeVal.put(p.getName(), (float)50);
		}
		if (!main.biomeundo.containsKey(p)){
			main.biomeundo.put(p, new BiomeUndo(main, p));
		}
		if(!main.BiomeDisplay.containsKey(p.getName())){
			main.BiomeDisplay.put(p.getName(), false);
		}
	}
	
	@EventHandler
	public void biomeListener(PlayerInteractEvent event) {
		if (event.getAction() == Action.RIGHT_CLICK_AIR
				&& event.getPlayer().getItemInHand().getTypeId() == main.placeBrush) {
			Player p = event.getPlayer();
			if (!p.hasPermission("biome.brush")){
				return;
			}
			if (main.BiomeSelect.containsKey(p.getName())
					&& main.Radius.containsKey(p.getName())) {
				Block b = p.getTargetBlock(null, 100);
				// In refresh mode the brush is ignored while the player's refresh teleport is
				// pending. Without refresh mode, or with no flag recorded, it converts at once.
				if (main.BiomeRefresh.containsKey(p.getName())
						&& main.BiomeRefresh.get(p.getName())) {
					if (main.isreloading.containsKey(p)) {
						if (!main.isreloading.get(p)) {
							convertBiome(p, b, false);
						}
					}
					else {
						convertBiome(p, b, false);
					}
				}
				else {
					convertBiome(p, b, false);
				}
			}
			else {
				String darn = ChatColor.RED + "You still need to enter the";
				if (!main.BiomeSelect.containsKey(p.getName())) {
					darn += " BiomePlace";
				}
				if (!main.Radius.containsKey(p.getName())) {
					darn += " BiomeRadius";
				}
				darn += ".";
				p.sendMessage(darn);
			}
		}
		if (event.getAction() == Action.RIGHT_CLICK_AIR
				&& event.getPlayer().getItemInHand().getTypeId() == main.replaceBrush) {
			Player p = event.getPlayer();
			if (!p.hasPermission("biome.brush")){
				return;
			}
			if (main.BiomeSelect.containsKey(p.getName())
					&& main.BiomeSelectReplace.containsKey(p.getName())
					&& main.Radius.containsKey(p.getName())) {
				Block b = p.getTargetBlock(null,100);
				// The replace brush always waits out a pending refresh teleport.
				if (!main.isreloading.get(p)) {
					convertBiome(p, b, true); // true indicates replacing the selected replace biome
				}
			}
			else {
				String darn = ChatColor.RED + "You still need to enter the";
				if (!main.BiomeSelect.containsKey(p.getName())) {
					darn += " BiomePlace";
				}
				if (!main.BiomeSelectReplace.containsKey(p.getName())) {
					darn += " BiomeReplace";
				}
				if (!main.Radius.containsKey(p.getName())) {
					darn += " BiomeRadius";
				}
				darn += ".";
				p.sendMessage(darn);
			}
		}
	}

	private void convertBiome(Player p, Block b, Boolean replace) {
		// This one Location is moved around by the undo pass and each shape loop. Every loop sets
		// both x and z before using it, so the previous position never carries over.
		Location l = b.getLocation();
		// gets all values from hashmaps and places them into a variable
		Biome biome = main.BiomeSelect.get(p.getName());
		Biome biomer = main.BiomeSelectReplace.get(p.getName());
		int shape = main.BiomeShape.get(p.getName());
		float shapeval = main.BiomeShapeVal.get(p.getName());
		int radius = main.Radius.get(p.getName());
		// add all current blocks to the undolist, so the player can undo it
		addBlocksUndo(p, radius, l, b);
		// set biome based on shape
		boolean unable = true;
		// Shape 0 is a disc, 1 a square, 2 a disc filled at random. Any other value changes
		// nothing, but unable stays true, so the player is told it failed.
		switch (shape) {
		case 0:
			unable = shape0(l, b, radius, replace, biome, biomer);
			break;
		case 1:
			unable = shape1(l, b, radius, replace, biome, biomer);
			break;
		case 2:
			unable = shape2(l, b, radius, replace, biome, biomer, shapeval);
			break;
		}
		displayLightning(p, b, radius, shape);
		String biomename = main.BiomeSelect.get(p.getName()).name().toLowerCase(); // name of biome (in lower case)
		biomename = StringUtils.replace(biomename, "_", " ");
		// Only the first letter is capitalized, e.g. EXTREME_HILLS becomes "Extreme hills".
		biomename = StringUtils.capitalize(biomename);
		if (unable) {
			p.sendMessage(ChatColor.DARK_RED + "Failed to place Biome: Invalid Biome");
		}
		else if (replace) {
			String replacename = main.BiomeSelectReplace.get(p.getName()).name().toLowerCase(); // name of replaced biome (in lower case)
			replacename = StringUtils.replace(replacename, "_", " ");
			p.sendMessage(ChatColor.GREEN + biomename + " biome placed over " + replacename + ".");
		}
		else { // default
			p.sendMessage(ChatColor.GREEN + biomename + " biome placed.");
		}
		// refresh the chunks biome data
		if (main.BiomeRefresh.containsKey(p.getName()) && main.BiomeRefresh.get(p.getName())) {
			reload(p, p.getLocation());
		}
		// warn player if they try to place a biome without refresh on; only warn once though
		else if (!refreshwarn.containsKey(p.getName())) {
			refreshwarn.put(p.getName(), true);
			p.sendMessage(ChatColor.YELLOW + "Changes will not be shown until you either relog, or");
			p.sendMessage(ChatColor.YELLOW + "refresh the chunk. /biome refresh will auto-refresh.");
		}
	}

	private void displayLightning(Player p, Block b, int radius, int shape) {
		Location l = b.getLocation(); // current (clicked) block location
		World w = l.getWorld();
		if (main.BiomeDisplay.containsKey(p.getName())) {
			switch (shape) {
			case 0: // circle
			case 2: // can subdivide/chancedivide
				for (int x = -radius; x <= radius; x++) {
					for (int z = -radius; z <= radius; z++) {
						l.setX(b.getX() + x); // given x, move the location cursor to the current x pos. there's definitely something in the API for this, like getRelative
						l.setZ(b.getZ() + z); // given z, move the location cursor to the current z pos.
						// if current x,y block is the same distance from zero (start block) as the radius,
						// strike lightning
						if (l.distanceSquared(b.getLocation()) == radius * radius) {
							// Only cells whose squared distance is exactly radius² are struck. For
							// radius 5 that is (±5,0), (0,±5), (±3,±4) and (±4,±3), twelve points.
							w.strikeLightningEffect(l);
						}
					}
				}
				break;
			case 1: // square
				// sets the location to the bottom left of the square
				l.setX(l.getX() - radius);
				l.setZ(l.getZ() - radius);
				// strike the edges of the square with lightning
				// yes this is not a pretty algorithm
				// but it works
				for (int x = -radius; x < radius; x++) {
					l.setX(l.getX() + 1);
					w.strikeLightningEffect(l);
				}
				for (int z = -radius; z < radius; z++) {
					l.setZ(l.getZ() + 1);
					w.strikeLightningEffect(l);
				}
				for (int x = -radius; x < radius; x++) {
					l.setX(l.getX() - 1);
					w.strikeLightningEffect(l);
				}
				for (int z = -radius; z < radius; z++) {
					l.setZ(l.getZ() - 1);
					w.strikeLightningEffect(l);
				}
				break;
			case 3: // line
				// fires a line of lightning from the user to the location of the lightning; the step
				// points from the user to the target, so the distance shrinks and the loop ends
				Location l1 = p.getLocation();
				Location l2 = b.getLocation();
				l1.setY(0);
				l2.setY(0);
				int x = (int)(l2.getX()-l1.getX());
				int z = (int)(l2.getZ()-l1.getZ());
				// shrink the step until it is at most one block per axis
				while(Math.abs(x) > 1 || Math.abs(z) > 1){
					// Compound assignment truncates back to int, so each pass drops the magnitude
					// by at least one: 10 becomes 9, 2 becomes 1. The loop always ends with each
					// step between -1 and 1.
					x *= .95;
					z *= .95;
				}
				Vector v = new Vector(x,0,z);
				for (int q = 0; q <= l1.distance(l2); q++){
					l1.add(v);
					w.strikeLightningEffect(l1);
				}
				break;
			}
		}
	}

	// refreshes biome (teleport experiment)
	private void reload(final Player p, final Location l) {
		Location nl = l.getBlock().getLocation();
		nl.add(main.refreshDist, 0, 0);
		// The player is moved refreshDist blocks along x and brought back 2 ticks later.
		// isreloading stays true in between so the brushes do not start another refresh.
		p.teleport(nl);
		main.isreloading.put(p, true);
		// create runnable thread opject sync task, telepots players
		main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
			@Override
			public void run() {
				p.teleport(l);
				// set is reloading to false
				main.isreloading.put(p, false);
			}
		}, 2); // 2 ticks
	}

	// this algorithm always has been terrible, but I'm very ok with it.  I'll come back to it later if I'm interested
	private boolean shape0(Location l, Block b, int radius, Boolean replace, Biome biome, Biome biomer) {
		// yes, I know, there's a sqrt method
		int radius_squared = radius * radius;
		boolean unable = false;
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				l.setX(b.getX() + x);
				l.setZ(b.getZ() + z);
				// if current x,y block is within the radius from zero (click block),
				// AND (if replace is true: if the current block is the same as the biome replace, i.e. replacing ocean with desert)
				if (l.distanceSquared(b.getLocation()) <= radius_squared) {
					// In replace mode only columns whose current biome equals the replace biome
					// are changed.
					if (!replace || (l.getBlock().getBiome() == biomer)) {
						try {
							l.getWorld().setBiome(l.getBlock().getX(), l.getBlock().getZ(), biome);
						}
						catch (Exception e) {
							// A failure marks the result but the loop goes on, so other columns
							// can still change.
							unable = true;
						}
						
					}
				}
			}
		}
		return unable;
	}
	
	private boolean shape1(Location l, Block b, int radius, Boolean replace, Biome biome, Biome biomer) {
		boolean unable = false;
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				l.setX(b.getX() + x);
				l.setZ(b.getZ() + z);
				if (!replace || (l.getBlock().getBiome() == biomer)) {
					try {
						l.getWorld().setBiome(l.getBlock().getX(), l.getBlock().getZ(), biome);
					}
					catch (Exception e) {
						unable = true;
					}
				}
			}
		}
		return unable;
	}

	private boolean shape2(Location l, Block b, int radius, Boolean replace, Biome biome, Biome biomer, float shapeval) {
		boolean unable = false;
		// yes, I know, there's a sqrt method
		int radius_squared = radius * radius;
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				l.setX(b.getX() + x);
				l.setZ(b.getZ() + z);
				// if current x,y block is within the radius from zero, and a random number between 0 and 1 is below shape val percent
				if (l.distanceSquared(b.getLocation()) <= radius_squared) {
					if (!replace || (l.getBlock().getBiome() == biomer)) {
						// shapeval is a percentage. The default 50 changes about half of the
						// columns inside the disc.
						if (Math.random() < (shapeval / 100)) {
							try {
								l.getWorld().setBiome(l.getBlock().getX(), l.getBlock().getZ(), biome);
							}
							catch (Exception e) {
								unable = true;
							}
						}
					}
				}

			}
		}
		return unable;
	}

	private void addBlocksUndo(Player p, int radius, Location l, Block b) {
		ArrayList<Block> bl = new ArrayList<Block>();
		ArrayList<Biome> bb = new ArrayList<Biome>();
		// The whole (2r+1)² square is recorded whatever the shape, e.g. 49 entries for radius 3.
		// bl and bb stay parallel by index.
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				l.setX(b.getX() + x);
				l.setZ(b.getZ() + z);
				bl.add(l.getBlock());
				bb.add(l.getBlock().getBiome());
			}
		}
		main.biomeundo.get(p).saveState(p, b, bl, bb);
	}
}
