/*
 * Loads drink definitions from configuration lists into lookup maps and tracks how drunk each
 * player is. It also handles the brew commands that hand out those drinks. Names are loaded before
 * effect messages, so each message can embed its drink's colored name. A repeating server task
 * reads the shared drunk map and applies dizziness, hiccups and stumbling. It lowers each player's
 * level at random until they are sober.
 */
package com.github.milelin;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class Drinks {
	/**
	 * Static, so every Drinks instance shares one level per player; a level of 0 or less means
	 * sober.
	 */
	public static HashMap<Player, Integer> drunk = new HashMap<Player, Integer>();
	public HashMap<Integer, String> potion = new HashMap<Integer, String>();
	/**
	 * Keys are the lowercase name without its color, and values are ids cast to short, which brew
	 * uses as the potion item's damage value.
	 */
	public HashMap<String, Short> potionInv = new HashMap<String, Short>();
	public HashMap<Integer, String> potionEffect = new HashMap<Integer, String>();
	public HashMap<Integer, Integer> potionEffectA = new HashMap<Integer, Integer>();
	public HashMap<Integer, String> potionPlague = new HashMap<Integer, String>();
	RoleplayMain main;
	Config config;

	public Drinks(RoleplayMain plugin) {
		main = plugin;
		drunkTicks();
		config = main.config;

		// Names must load first because effect messages replace &n with the drink's colored name
		// looked up in potion.
		int potionFails = setupHashMap(config.potion, potion);
		int effectFails = setupHashMap(config.potionEffect, potionEffect);
		if (potionFails + effectFails > 0) {
			main.log.severe("Unable to load " + (potionFails + effectFails) + " strings from drink-names.yml");
		}

	}

	/**
	 * Each entry reads id:text, optionally followed by :extra and :plague. A missing text part or
	 * a non-numeric id throws, and the entry is counted as failed unless it contains "(Example)".
	 */
	private int setupHashMap(List<String> list, HashMap<Integer, String> map) {
		int fail = 0;
		for (String s : list) {
			try {
				String[] sa = StringUtils.splitByWholeSeparator(s, ":");
				int id = Integer.parseInt(sa[0]);
				String msg = sa[1];

				if (sa.length > 2) {
					String msg2 = sa[2];
					// The map's identity decides what the third field means: a ChatColor name for
					// drink names, an alcohol level for effect messages. An invalid value is
					// silently ignored.
					if (map == potion) {
						try {
							// Prefix the potion name with its color
							msg = ChatColor.valueOf(msg2) + msg;
						} catch (Exception e) {
						}
					} else if (map == potionEffect) {
						try {
							// Add alcoholic level
							potionEffectA.put(id, Integer.parseInt(msg2));
						} catch (Exception e) {
						}
					}
					if (sa.length > 3) {
						try {
							// Store plague for this drink
							potionPlague.put(id, sa[3]);
						} catch (Exception e) {
						}
					}
				}

				if (map == potionEffect) {
					if (potion.containsKey(id)) {
						// For example, "&n burns" becomes the colored drink name, then yellow,
						// then " burns".
						msg = StringUtils.replace(msg, "&n", potion.get(id) + ChatColor.YELLOW);
					} else {
						msg = StringUtils.replace(msg, "&n", "the drink");
					}
				}
				map.put(id, msg);
				if (map == potion) {
					// Taking sa[1] rather than msg keeps the color prefix out of the lookup key.
					String raw = sa[1].toLowerCase(); // raw name without
														// coloring
					potionInv.put(raw, (short) id);
				}
			} catch (Exception e) {
				if (!s.contains("(Example)")) {
					fail++;
				}
			}
		}
		return fail;
	}

	public String getName(int id) {
		if (potion.containsKey(id)) {
			return potion.get(id);
		} else {
			return null;
		}
	}

	public Short getId(String s) {
		s = s.toLowerCase();
		if (potionInv.containsKey(s)) {
			return potionInv.get(s);
		} else {
			return null;
		}
	}

	public String getMsg(int id) {
		if (potionEffect.containsKey(id)) {
			return potionEffect.get(id);
		} else {
			return null;
		}
	}

	public int getAlcoholicLevel(int id) {
		if (potionEffectA.containsKey(id)) {
			return potionEffectA.get(id);
		} else {
			return 0;
		}
	}

	public static void setDrunk(Player p, int d) {
		drunk.put(p, d);
	}

	public static int getDrunk(Player p) {
		if (drunk.containsKey(p)) {
			return drunk.get(p);
		} else {
			return 0;
		}
	}

	/**
	 * Runs on the main thread every 45 ticks, starting after 50 ticks.
	 */
	private void drunkTicks() {
		main.getServer().getScheduler().scheduleSyncRepeatingTask(main, new Runnable() {
			@Override
			public void run() {
				for (Player ps : main.getServer().getOnlinePlayers()) {
					if (drunk.containsKey(ps)) {
						int lvl = drunk.get(ps);
						if (main.debug) {
							ps.sendMessage("Drunk: " + lvl);
						}
						if (lvl > 0) {
							// At level 4 this gives confusion for 120 ticks with amplifier 2.
							if (3 <= lvl) {
								if (config.dizzy) {
									ps.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, lvl * 30, lvl / 2));
								}
							}
							if (lvl >= 5) {
								if (Math.random() < .15) {
									if (config.hiccup) {
										ps.chat("Hic!");
									}
								}
								if (lvl >= 8) {
									if (Math.random() <= .02) {
										ps.chat("");
									}
								}
							}
							// About 85% of runs pass here; 10% of those lower the level by one,
							// about 8.5% per run.
							if (Math.random() > .15) {
								if (config.stumble) {
									// Each horizontal component falls between -lvl/4 and lvl/4, so
									// higher levels push harder.
									ps.setVelocity(new Vector((Math.random() - Math.random()) * lvl / 4, 0,
											(Math.random() - Math.random()) * lvl / 4));
								}

								if (Math.random() > .9) {
									drunk.put(ps, drunk.get(ps) - 1);
									if (drunk.get(ps) == 0) {
										ps.sendMessage(ChatColor.YELLOW + "You are now sober.");
									}
								}
							}
						}

					} else {
						// Online players not yet tracked start at level 0.
						drunk.put(ps, 0);
					}
				}
			}
		}, 50L, 45L);
	}

	public void brew(Player p, String[] args) {
		if (args.length > 0) {
			if (main.debug) {
				p.sendMessage(args[0]);
			}
			String msg = "";
			// Rejoins the arguments with single spaces so names with several words can match.
			for (int x = 0; x < args.length; x++) {
				if (x > 0) {
					msg = msg + " " + args[x];
				} else {
					msg = args[0];
				}
			}
			msg = msg.toLowerCase();
			if (main.debug) {
				p.sendMessage(msg);
			}
			if (potionInv.containsKey(msg)) {
				Short s = potionInv.get(msg);
				// Gives a stack of 64 potions using the drink's id as the damage value.
				p.getInventory().addItem(new ItemStack(Material.POTION, 64, s));
				p.sendMessage("Brewed!");
			} else {
				p.sendMessage("Sorry, that doesn't exist.");
				if (main.debug) {
					for (String s : potionInv.keySet()) {
						p.sendMessage(s);
					}
				}
			}
		} else {
			p.sendMessage(
					"To brew, simply hold a potion or stack of potions, and enter any name of a drink placed in the drink-list.yml file.");
		}
	}

	public void brewlist(Player p) {
		for (String s : potion.values()) {
			p.sendMessage("-" + s);
		}
	}

}
