/*
 * Turns the configured drink lists into lookup tables and runs the drunkenness loop. Each entry
 * looks like "id:text" with an optional third field: a chat color for names, or an "&"-joined
 * effect list for titles. The potion names are parsed before the titles, because a title's "&n" is
 * replaced with the already stored name for its id. The static drunk map holds each player's
 * level. A repeating task reads that level to apply dizziness, hiccups and stumbling, and it
 * slowly lowers the level. The brew command looks up a lowercased name in potionInv and gives that
 * potion's item.
 */
package com.github.milelin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class Drink {
	
	/**
	 * Drunkenness level per player; 0 means sober. The tick task lowers it and adds any online
	 * player who is missing with a level of 0.
	 */
	public static HashMap<Player, Integer> drunk = new HashMap<Player, Integer>();

	/**
	 * Maps a potion id to its display name, with a chat color in front when the entry names a
	 * valid color; the value is null when the text is "null".
	 */
	private HashMap<Integer, String> potion = new HashMap<Integer, String>(); 
	/**
	 * Maps the lowercased plain name (the second field, without color) back to the id, for use by
	 * brew and getId.
	 */
	private HashMap<String, Short> potionInv = new HashMap<String, Short>(); 
	/**
	 * Maps a potion id to its title text, with "&n" already replaced by that id's name.
	 */
	private HashMap<Integer, String> potionEffectTitle = new HashMap<Integer, String>(); 
	/**
	 * Maps a potion id to its effect entries, such as "FLYING-30-You land", whose first dash field
	 * is listed in effectNames.
	 */
	private HashMap<Integer, ArrayList<String>> potionEffects = new HashMap<Integer, ArrayList<String>>();

	RoleplayMain roleplayMain;
	Config config;
    
    /**
     * The effect keywords getEffects accepts; any entry with another first field is dropped
     * quietly.
     */
    List<String> effectNames = new ArrayList<String>();
	
	public Drink(RoleplayMain plugin){
		roleplayMain = plugin;
		
		effectNames.add("PLAGUE");
		effectNames.add("CURE");
		effectNames.add("ALCOHOL");
		effectNames.add("VOMIT");
		effectNames.add("POISON");
		effectNames.add("FLYING");
		effectNames.add("STEALTH");
		effectNames.add("EXPLODE");
		effectNames.add("CLEAR");
		effectNames.add("JUMP");
		effectNames.add("STRENGTH");
		effectNames.add("SLOW");
		
		// The task's first run is 50 ticks later, so the config field assigned below is expected
		// to be set by then.
		this.drunkTicks(); //Start scheduler
		
		int potionFails = 0, effectFails = 0;
		
		//Setup potion list
		config = roleplayMain.config;
		
		// This must run before the title list; otherwise the "&n" substitution would find no names
		// and fall back to "the drink".
		potionFails = setupHashMap(config.potion, potion);
		effectFails = setupHashMap(config.potionEffect, potionEffectTitle);
		
		if(potionFails + effectFails > 0) roleplayMain.log.severe("Unable to load " + (potionFails + effectFails) + " strings from drink-names.yml");
	}
	
	/**
	 * Parses each line into the map and returns how many lines failed. For example, "5:Ale:GOLD"
	 * stores GOLD+"Ale" under id 5 and "ale"->5 in potionInv. A line with no ":" or with a
	 * non-numeric id throws and is counted, unless it contains "(Example)".
	 */
	private int setupHashMap(List<String> list, HashMap<Integer, String> map){
		int fail = 0;
		
		for(String line : list){
			try{
			//divide id and name
			String[] params = StringUtils.splitByWholeSeparator(line, ":");
			int id = Integer.parseInt(params[0]);
			String msg = params[1];
			//Optional third field: a color for names, effects for titles
			if(params.length > 2){
				String msg2 = params[2];
				
				// The map is compared by reference to tell the name table from the title table.
				if(map == potion){ //Is the data section a color?
					try{
						// An unknown color name throws in valueOf; the name is then kept without a
						// color.
						msg = ChatColor.valueOf(msg2) + msg; //If it's a color, the bukkit enum will get it.
					}catch(Exception color){}
						
				}else{
					
					getEffects(id, msg2);
				}
				
			}
			
			if(map == potionEffectTitle){
				if(potion.containsKey(id)){

					// YELLOW follows the name so the rest of the title goes back to yellow after
					// the name's own color.
					msg = StringUtils.replace(msg, "&n", potion.get(id) + ChatColor.YELLOW);

				}else{
					msg = StringUtils.replace(msg, "&n", "the drink");
				}
			}
			
			if(msg.equalsIgnoreCase("null")) msg = null;
			map.put(id, msg);
			
			if(map == potion){
				// The raw second field is used, so the lookup key never includes the color prefix.
				String raw = params[1].toLowerCase();
				potionInv.put(raw, (short)id);
			}
						
			}catch(Exception exc){ if(!line.contains("(Example)")){fail++;}}
		}
		return fail;
	}
	
	private void getEffects(int id, String string){
		
		// For example, "POISON-10&BOGUS-3&FLYING-30-You land" keeps the POISON and FLYING entries
		// whole. A later title line with the same id replaces the list.
		String[] effects = StringUtils.splitByWholeSeparator(string, "&");

		ArrayList<String> list = new ArrayList<String>();
		
		for(String s : effects){
			String[] parts = StringUtils.splitByWholeSeparator(s, "-");
			if(effectNames.contains(parts[0])){
				list.add(s);
			}
		}
		
		potionEffects.put(id, list);
	}
	
	public boolean effectContainsKey(int id){
		if(potionEffects.containsKey(id)){ return true;} return false;
	}
	
	public String getName(int potionid){
		if(potion.containsKey(potionid)){ return potion.get(potionid); } else return null;
	}
	
	public Short getId(String string){
		string = string.toLowerCase();
		if(potionInv.containsKey(string)){ return potionInv.get(string); } else return null;
	}
	
	public String getMsg(int potionid){
		if(potionEffectTitle.containsKey(potionid)){ return potionEffectTitle.get(potionid); } else return null;
	}
	

	/** Get the specified effect tier.
	 * 
	 * @param potionid Id of potionitem
	 * @param effectString Text to look for in the effect entry
	 * @return Returns the number after the first "-" of the matching effect
	 */
	public int get(int potionid, String effectString){

			// Requires potionEffects to hold an entry for the id (check effectContainsKey);
			// otherwise the loop gets a null list. The match is by substring, and the first entry
			// whose second field parses wins: "FLYING-30-You land" with "FLYING" gives 30.
			for(String s : potionEffects.get(potionid)){
				
				if(s.contains(effectString)){
					String[] ss = StringUtils.splitByWholeSeparator(s, "-");
					try{
						return Integer.parseInt(ss[1]);
					}catch(Exception e){	}
				}
			}
		
		return 0; //Nothing was found!
	}
	
	/**
	 * Like get, but returns the third dash field of the first matching entry, e.g. "You land", or
	 * null if no match has one.
	 */
	public String getMsg2(int potionid, String effectString){
		
			for(String s : potionEffects.get(potionid)){
				
				if(s.contains(effectString)){	
					String[] ss = StringUtils.splitByWholeSeparator(s, "-");
					try{
						return ss[2];
					}catch(Exception e){}	
				}	
			}
			
			return null; //Nothing was found!
	}
		
	public static void setDrunk(Player p, int d){ drunk.put(p, d); }
	
	public static int getDrunk(Player p){
		if(drunk.containsKey(p)){
			return drunk.get(p);
		}
		return 0;
	}
	
	/**
	 * Runs every 45 ticks after a 50-tick delay and handles each online player by their stored
	 * level.
	 */
	private void drunkTicks(){
		roleplayMain.getServer().getScheduler().scheduleSyncRepeatingTask(
			roleplayMain, new Runnable(){
			
			public void run(){
				for(Player ps : roleplayMain.getServer().getOnlinePlayers()){
					
				if(drunk.containsKey(ps)){
				
				int lvl = drunk.get(ps);
				if(lvl > 0){
					
					if(3 <= lvl && config.dizzy){
						// A level of 4 gives 120 ticks of nausea at amplifier 2, since the length
						// is lvl*30 and the amplifier is lvl/2.
						ps.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, (lvl * 30), (lvl/2)));
					}
					
					if(lvl >= 5){
					
						if(Math.random() < .15 && config.hiccup){
							ps.chat("Hic!");
						}
						
						if(lvl >= 8){
							if(Math.random() <= .02){
								ps.chat("");
							}
						}
					
					}
					
					// The stumble push has x and z each between -lvl/4 and lvl/4. The sobering
					// roll inside this branch means a level drops by one on about 8.5% of runs
					// (0.85 × 0.10).
					if(Math.random() > .15){ //85% chance to apply velocity
								
						if(config.stumble)ps.setVelocity(new Vector(((Math.random() - Math.random()) * lvl) / 4, 0, ((Math.random() - Math.random()) * lvl) / 4));
						
						if(Math.random() > .90){
							drunk.put(ps, drunk.get(ps) - 1);

							if(drunk.get(ps) == 0) ps.sendMessage(ChatColor.YELLOW + "You are now sober.");
						}
					}
					
				}
				}else{
					drunk.put(ps, 0);
				}
				}
			}
			
		},50,45);
	}
	
	/**
	 * Joins the arguments with spaces and lowercases them, so ["Dark","Ale"] finds "dark ale".
	 * With no arguments it only lists the drinks.
	 */
	public void brew(Player p, String[] args){
		
		if(args.length > 0){
		
			if(RoleplayMain.debug)p.sendMessage(args[0]);
			
			String msg = "";
			for(int x = 0; x < args.length; x++){
				if(x > 0){
					msg = msg + " " + args[x];
				}else msg = args[0];
			}
			
			msg = msg.toLowerCase();
			
			if(RoleplayMain.debug)p.sendMessage(msg);
			
			if(potionInv.containsKey(msg)){
				Short s = potionInv.get(msg);
				// The potion id is passed as the item's data value, and the player gets a full
				// stack of 64.
				p.getInventory().addItem(new ItemStack(Material.POTION, 64, s));
				p.sendMessage("Brewed!");
			}else{
				p.sendMessage("Sorry, that doesn't exist.");
				
				for(String s : potionInv.keySet()){
					if(RoleplayMain.debug)p.sendMessage(s);
				}
				
			}
			return;
		}
		
		brewlist(p);
		
		
		
	}
	
	/**
	 * Prints the stored display names, color prefixes included; an entry stored as null prints
	 * "-null".
	 */
	public void brewlist(CommandSender p){
		for(String s : potion.values()){
			p.sendMessage("-" + s);
		}
	}
		
}
