/*
 * Keeps each player's biome brush settings in maps keyed by player name, and fills them from the
 * /biome command, while the listener created at enable time reads them. onCommand lower-cases the
 * first argument and dispatches on it: place and replace parse a biome, radius parses an integer,
 * shape takes 0 to 2 with an optional percent, refresh toggles a flag and undo hands off to the
 * player's BiomeUndo. Input errors get a red reply and still return true, while returning false
 * makes the server print the command's usage.
 */
package com.github.milelin;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.block.Biome;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The biome brush plugin: /biome sets, per player name, what the brushes in BiomeListener place.
 */
public class BiomeMain extends JavaPlugin {
	// Brush items: a stick places, a blaze rod replaces
	public final int placeBrush = 280;
	public final int replaceBrush = 369;
	// How far /biome refresh moves the player away to reload the chunks
	public final int refreshDist = 300;

	/**
	 * A missing key means the player never set that value.
	 */
	public HashMap<String, Biome> BiomeSelect = new HashMap<String, Biome>();
	public HashMap<String, Biome> BiomeSelectReplace = new HashMap<String, Biome>();
	public HashMap<String, Integer> Radius = new HashMap<String, Integer>();
	/**
	 * Holds only 0, 1 or 2, because onCommand rejects other values; BiomeShapeVal keeps its
	 * percent when a later /biome shape gives none.
	 */
	public HashMap<String, Integer> BiomeShape = new HashMap<String, Integer>();
	public HashMap<String, Float> BiomeShapeVal = new HashMap<String, Float>();
	/**
	 * Only the presence of a key counts: refresh is on while the name is in the map.
	 */
	public HashMap<String, Boolean> BiomeRefresh = new HashMap<String, Boolean>();
	public HashMap<String, Boolean> BiomeDisplay = new HashMap<String, Boolean>();
	public HashMap<Player, Boolean> isreloading = new HashMap<Player, Boolean>();
	public HashMap<Player, BiomeUndo> biomeundo = new HashMap<Player, BiomeUndo>();

	@Override
	public void onEnable() {
		new BiomeListener(this);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		Player p = (Player) sender;
		String name = p.getName();
		if (args.length == 0) {
			return false;
		}
		String args0 = args[0].toLowerCase();
		// A place or replace with no biome falls through to the final else and returns false.
		if ((args0.equals("place") || args0.equals("replace")) && args.length > 1) {
			Biome biome;
			try {
				// Biome.valueOf matches constant names exactly, so the argument is upper-cased:
				// desert becomes DESERT.
				biome = Biome.valueOf(args[1].toUpperCase());
			} catch (IllegalArgumentException e) {
				p.sendMessage(ChatColor.RED + "There is no biome called " + args[1] + ".");
				return true;
			}
			if (args0.equals("place")) {
				BiomeSelect.put(name, biome);
				p.sendMessage(ChatColor.GREEN + "BiomePlace set to " + biome.name() + ".");
			} else {
				BiomeSelectReplace.put(name, biome);
				p.sendMessage(ChatColor.GREEN + "BiomeReplace set to " + biome.name() + ".");
			}
		} else if (args0.equals("radius") && args.length > 1) {
			try {
				// Any int is stored, zero and negatives included; on a parse error the previous
				// radius stays.
				Radius.put(name, Integer.parseInt(args[1]));
				p.sendMessage(ChatColor.GREEN + "BiomeRadius set to " + args[1] + ".");
			} catch (NumberFormatException e) {
				p.sendMessage(ChatColor.RED + "The radius must be a whole number.");
			}
		} else if (args0.equals("shape") && args.length > 1) {
			try {
				int shape = Integer.parseInt(args[1]);
				// An out-of-range shape takes the NumberFormatException path, so 3 and x get the
				// same message.
				if (shape < 0 || shape > 2) {
					throw new NumberFormatException();
				}
				// The shape is stored before the percent is parsed, so /biome shape 1 x keeps
				// shape 1 yet prints the error.
				BiomeShape.put(name, shape);
				if (args.length > 2) {
					BiomeShapeVal.put(name, Float.parseFloat(args[2]));
				}
				// The percent is read back as a stored float, so shape 2 30 shows 30.0%.
				p.sendMessage(ChatColor.GREEN + "Brush shape set to " + shape + " (" + BiomeShapeVal.get(name) + "%).");
			} catch (NumberFormatException e) {
				p.sendMessage(ChatColor.RED + "The shape is 0 (disc), 1 (square) or 2 (scattered disc), then a percent.");
			}
		} else if (args0.equals("refresh")) {
			if (BiomeRefresh.containsKey(name)) {
				BiomeRefresh.remove(name);
				p.sendMessage(ChatColor.GREEN + "Biome refresh: off");
			} else {
				BiomeRefresh.put(name, true);
				p.sendMessage(ChatColor.GREEN + "Biome refresh: on");
			}
		} else if (args0.equals("undo")) {
			biomeundo.get(p).undo();
		} else {
			return false;
		}
		return true;
	}
}
