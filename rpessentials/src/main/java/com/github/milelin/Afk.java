/*
 * Tracks player idleness and flags players as AFK. A repeating scheduler task counts up a
 * per-player counter, while login, movement, sneak and chat events reset that counter or clear the
 * flag. The counter and flag maps are keyed by the Player object and shared between the task and
 * the listeners. While a player is flagged, any entity's attempt to target them is cancelled.
 */
package com.github.milelin;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;

public class Afk implements Listener {

	RoleplayMain roleplayMain;

	public HashMap<Player, Boolean> afk_players = new HashMap<Player, Boolean>();
	
	
	public HashMap<Player, Integer> player_tick = new HashMap<Player, Integer>();
	public HashMap<Player, Location> player_location = new HashMap<Player, Location>();
	public HashMap<Player, Boolean> player_chat = new HashMap<Player, Boolean>();
	public HashMap<Player, Block> afk_block = new HashMap<Player, Block>();


	/**
	 * Counted in scheduler runs, not server ticks. The constructor multiplies it to 60, so a
	 * player is flagged once the counter reaches 61, about 305 seconds at 20 ticks per second.
	 */
	private int max_ticks = 12;

	public Afk(RoleplayMain plugin) {
		roleplayMain = plugin;

		roleplayMain.getServer().getPluginManager().registerEvents(this, plugin);
		max_ticks *= 5;
		startticks();

	}

	// Every 100 server ticks, counts up idle players and marks them AFK past the limit
	private void startticks() {
		// The first run comes after 50 ticks and then every 100 ticks.
		roleplayMain.getServer().getScheduler()
				.scheduleSyncRepeatingTask(roleplayMain, new Runnable() {
					public void run() {
						for (Player p : roleplayMain.getServer()
								.getOnlinePlayers()) {
							// AFK players are skipped, so their counter stays frozen until
							// setAfk(false) resets it.
							if (!isAfk(p)) {
								addTick(p);
								// addTick has just stored a value, so the unboxing here never sees
								// null.
								if (player_tick.get(p) > max_ticks) {
									setAfk(p, true);

								}
							}
						}
					}
				}, 50L, 100L);
	}

	@EventHandler
	public void initilizePlayer(PlayerLoginEvent e) {
		afk_players.put(e.getPlayer(), false);
		resetTick(e.getPlayer());

	}

	@EventHandler
	public void checkplayerLocation(PlayerMoveEvent e) {
		Player p = e.getPlayer();

		// Clearing the flag goes through setAfk, which resets the counter as well.
		if (isAfk(p)) {
			setAfk(p, false);
		} else {
			resetTick(p);
		}

	}

	@EventHandler
	public void sneakevent(PlayerToggleSneakEvent e) {
		if (isAfk(e.getPlayer())) {
			setAfk(e.getPlayer(), false);
		}
		resetTick(e.getPlayer());
	}
	@EventHandler
	public void checkplayerChat(PlayerChatEvent e) {
		Player p = e.getPlayer();
		if (isAfk(p)) {
			setAfk(p, false);
		}
		resetTick(p);
	}

	// PLAYER TICKS
	private int getTick(Player p) {
		// Players never seen count from 0, so their first addTick stores 1.
		if (player_tick.containsKey(p)) {
			return player_tick.get(p);
		} else
			return 0;
	}

	private void resetTick(Player p) {
		player_tick.put(p, 0);
	}
	private void addTick(Player p) {
		player_tick.put(p, (getTick(p) + 1));
	}
	// AFK LIST
	
	public boolean isAfk(Player p) {
		// A player with no entry is treated as not AFK.
		if (afk_players.containsKey(p)) {
			if (afk_players.get(p)) {
				return true;
			}
		}
		return false;
	}
	public void setAfk(Player p, Boolean b) {
		afk_players.put(p, b);	
		if (b) {
			// Records the block under the player at the moment they are flagged.
			afk_block.put(p, p.getLocation().getBlock());
		} else {
			// Only un-flagging resets the counter.
			resetTick(p);
		}
		RoleplayMain.debug(p, "AFK - " + b);
	}
	

	@EventHandler
	public void disabledTarget(EntityTargetEvent e) {
		// A null target fails instanceof, so only targeting aimed at a flagged player is
		// cancelled.
		if ((e.getTarget() instanceof Player)) {
		if (isAfk((Player) e.getTarget())) {
			e.setCancelled(true);
		}
		}
	}
	
}
