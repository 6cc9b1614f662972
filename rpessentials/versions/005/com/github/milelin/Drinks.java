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

/**
 * Holds drink names, drunk messages and alcoholic levels parsed from config. Config lines have the
 * form "id:text[:extra]", with extra a ChatColor name for names or an integer level for messages.
 */
public class Drinks
{
	//stores drunk values of all players ingame
	public static HashMap<Player, Integer> drunk = new HashMap<Player, Integer>();
	public HashMap<Integer, String> potion = new HashMap<Integer, String>();
	public HashMap<String, Integer> potionInv = new HashMap<String, Integer>();
	public HashMap<Integer, String> potionEffect = new HashMap<Integer, String>();
	public HashMap<Integer, Integer> potionEffectA = new HashMap<Integer, Integer>();
	RoleplayMain main;
	Config config;

	public Drinks(RoleplayMain plugin)
	{
		//Save reference to the main class
		this.main = plugin;
		//Fire up the main task for drunk
		drunkTicks();
		//Get config from plugin
		config = main.config;
		//Create HashMaps for drinks
		int potionFails = setupHashMap(config.potion, potion);
		// Must run after the potion map is filled, because "&n" in each message is replaced by the
		// drink name with the same id.
		int potionEffectFails = setupHashMap(config.potionEffect, potionEffect);
		// Calculate and output fails
		if ((potionFails + potionEffectFails) > 0)
			main.log.severe("Unable to load " + (potionFails + potionEffectFails) + " strings from "
					+ "drink-names.yml");
	}

	private int setupHashMap(List<String> list, HashMap<Integer, String> map)
	{
		// Lines containing "(Example)" that fail to parse are not counted, so the default config
		// sample stays quiet. A later duplicate id overwrites the earlier entry.
		int fail = 0;
		//Look through strings and try to split them
		for (String s : list)
		{
			//Try splitting string
			try
			{
				//Splits string into array, using ":" to split
				String[] sa = StringUtils.splitByWholeSeparator(s, ":");
				//Grabs the first element in the array and converts to int, it should lead with #:
				int id = Integer.parseInt(sa[0]);
				//Grabs the second element in the array. This will be the drink
				String msg = sa[1];
				// If there is a chat color or alcoholic level given
				if (sa.length > 2)
				{
					// Grab the third element
					String msg2 = sa[2];
					//Is this the potion list?
					if (map == potion)
					{
						//Try adding chatcolour to name
						try
						{
							// The ChatColor prefix becomes part of the stored name, so potionInv
							// keys and the names typed for brew must include the color codes.
							msg = ChatColor.valueOf(msg2) + msg;
						}
						//If it doesn't work, oh well...
						catch (Exception e)
						{
						}
					}
					// Or is this the drunk list?
					else if (map == potionEffect)
					{

						//Try adding alcoholic level to list
						try
						{
							// Parsed only for the effect list; a bad number is skipped silently
							// and getAlcoholicLevel then returns 0 for that id.
							potionEffectA.put(id, Integer.parseInt(msg2));
						}
						//If it doesn't exist, well, oh well.
						catch (Exception e)
						{
						}
					}
				}
				//Is this the drunk list
				if (map == potionEffect)
				{
					//Attempt to replace simple substitution
					if (potion.containsKey(id))
						msg = StringUtils.replace(msg, "&n", potion.get(id) + ChatColor.YELLOW);
					else
						msg = StringUtils.replace(msg, "&n", "the drink");
				}
				else
					//Or is this the potion list
					potionInv.put(msg, id);
				//Put the potion name with the id
				map.put(id, msg);
			}
			//If something goes wrong with trying to split,
			catch (Exception e)
			{
				//and its not the example from the default config
				if (!s.contains("(Example)"))
					//Count that
					fail++;
			}
		}
		// Counts lines with a non-numeric id or with no ":" separator.
		return fail;
	}

	//Gets the drink name at that id
	public String getName(int id)
	{
		// Returns null for unknown ids.
		if (potion.containsKey(id))
			return potion.get(id);
		else
			return null;
	}

	//Gets the drunk message for that id
	public String getMsg(int id)
	{
		if (potionEffect.containsKey(id))
			return potionEffect.get(id);
		else
			return null;
	}

	/**
	 * 0 means no level was configured for this id, or it could not be parsed.
	 */
	public int getAlcoholicLevel(int id)
	{
		if (potionEffectA.containsKey(id))
			return potionEffectA.get(id);
		else
			return 0;
	}

	//generic setDrunk method
	public static void setDrunk(Player p, int d)
	{
		drunk.put(p, d);
	}

	//generic getDrunk method, 0 if the player has no entry
	public static int getDrunk(Player p)
	{
		// Players never seen by the tick task count as sober.
		if (drunk.containsKey(p))
			return drunk.get(p);
		else
			return 0;
	}

	//Fire up task to handle drunk people
	private void drunkTicks()
	{
		//Repeating task that handles the drunk effects
		main.getServer().getScheduler().scheduleSyncRepeatingTask(main, new Runnable()
		{

			// Players without an entry get 0 on this tick and are only affected from the next tick
			// on. Confusion lasts lvl*30 ticks, so level 4 gives 120 ticks at amplifier 2.
			public void run()
			{
				//Loop through all online players
				for (Player ps : main.getServer().getOnlinePlayers())
				{
					// Does this player's key exist?
					if (drunk.containsKey(ps))
					{
						//Grab value
						int lvl = drunk.get(ps);
						//If in debug, send a quick message to the player about drunk value
						if (main.debug)
							ps.sendMessage("Drunk: " + lvl);
						//If they are at all drunk
						if (lvl > 0)
						{
							//If 3 or more, light effects
							if (3 <= lvl && config.dizzy)
								ps.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, (lvl * 30), lvl / 2));
							//If 5 or more, extra chat features
							if ((lvl >= 5) && ((Math.random() < .15) && (config.hiccup)))//15% of the time, hiccup
								ps.chat("Hic!");
							//85% of the time, screw around with their motion
							if (Math.random() > .15)
							{
								//If enabled
								if (config.stumble)
									//Screw with them. :D
									ps.setVelocity(new Vector((Math.random() - Math.random()) * lvl / 4, 0, (Math.random() - Math.random()) * lvl / 4));
								//10% of the time, reduce drunk by 1
								if (Math.random() > .9)
								{
									// Applies only when the motion roll passed, so sobering
									// happens on about 0.85 * 0.1 of ticks, roughly 8.5%. The
									// level never drops below zero here because this runs only
									// while it is above zero.
									drunk.put(ps, drunk.get(ps) - 1);
									//If that dropped drunk level to 0
									if (drunk.get(ps) == 0)
										//Send a message
										ps.sendMessage(ChatColor.YELLOW + "You are now sober.");
								}
							}
						}
					}
					else
						// or create it.
						drunk.put(ps, 0);
				}
			}
			//Start after 50 ticks, then loop every 45 ticks
		}, 50, 45);
	}

	/**
	 * Args are joined with single spaces and must exactly match a stored name, including its color
	 * prefix.
	 */
	public void brew(Player p, String[] args)
	{
		//If no arguments were given, show help below
		if (args.length > 0)
		{
			//Construct a full string based off their args
			String msg = "";
			//Loops through
			for (int x = 0; x < args.length; x++)
			{
				//If this isn't the first element
				if (x > 0)
					//Add a space, then the string
					msg += " " + args[x];
				else
					//Else just add the string
					msg = args[0];
			}
			//Does that potion exist on the hashmap?
			if (potionInv.containsKey(msg))
			{
				//Grab the potion id and cast it to a short
				Short s = Short.valueOf(potionInv.get(msg) + "");
				//Add a stack of the potions to this persons inventory
				p.getInventory().addItem(new ItemStack(Material.POTION, 64, s));
				// Sent even when the inventory is full and the items are not added.
				p.sendMessage("Brewed!");
			}
			else
				//If it doesn't exist, reply saying so
				p.sendMessage("Sorry, that doesn't exist.");
		}
		else
			p.sendMessage("To brew, simply hold a potion or stack of potions, "
					+ "and enter any name of a drink placed in the "
					+ "drink-list.yml file.");
	}

	/**
	 * Order follows HashMap iteration, not id order.
	 */
	public void brewlist(Player p)
	{
		//Foreach string in the potions hashmap
		for (String s : potion.values())
			//send a list of them to the player
			p.sendMessage("-" + s);
	}
}
