package com.github.milelin;

import java.util.HashMap;

import org.bukkit.entity.Player;

/**
 * Which players are casters, as OldChat reads it.
 */
public class GuiMenu {
	/**
	 * OldChat unboxes this value for every listener, so each online player needs an entry.
	 */
	public static HashMap<Player, Boolean> caster = new HashMap<Player, Boolean>();
}
