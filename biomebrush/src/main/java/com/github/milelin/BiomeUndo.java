package com.github.milelin;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * One player's last biome placement: its columns with the biomes they had before, which /biome undo
 * puts back.
 */
public class BiomeUndo {
	BiomeMain main;
	Player player;
	ArrayList<Block> blocks = new ArrayList<Block>();
	ArrayList<Biome> biomes = new ArrayList<Biome>();

	public BiomeUndo(BiomeMain plugin, Player p) {
		this.main = plugin;
		this.player = p;
	}

	// bl and bb are parallel: the biome each column had before the placement
	public void saveState(Player p, Block center, ArrayList<Block> bl, ArrayList<Biome> bb) {
		// Keeps the given lists as they are and drops any earlier state, so there is one level of
		// undo.
		blocks = bl;
		biomes = bb;
	}

	public void undo() {
		if (blocks.isEmpty()) {
			player.sendMessage(ChatColor.RED + "There is nothing to undo.");
			return;
		}
		for (int i = 0; i < blocks.size(); i++) {
			Block b = blocks.get(i);
			b.getWorld().setBiome(b.getX(), b.getZ(), biomes.get(i));
		}
		// Fresh empty lists make a second undo report that there is nothing to undo.
		blocks = new ArrayList<Block>();
		biomes = new ArrayList<Biome>();
		player.sendMessage(ChatColor.GREEN + "Last biome placement undone.");
	}
}
