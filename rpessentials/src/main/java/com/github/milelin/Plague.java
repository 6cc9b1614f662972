/*
 * Tracks which players carry a plague, gives them random debuffs on a repeating timer and lets the
 * plague spread to players nearby. Infected names live in the config's plaguedPlayers list, and
 * realPlayers holds the online Player objects that the timer affects; every add and remove path in
 * this class updates both lists together. curedPlayers grants temporary immunity after a cure. The
 * constructor starts the timer, and plagueMenu handles the /plague command.
 */
package com.github.milelin;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Plague{
	
	RoleplayMain roleplayMain;
	/**
	 * Online infected players, which are the ones the repeating tick iterates over and debuffs.
	 */
	ArrayList<Player> realPlayers = new ArrayList();
	/**
	 * True while a cure's immunity lasts. It is reset to false when the immunity expires or at
	 * login.
	 */
	HashMap<Player,Boolean> curedPlayers = new HashMap();
	
	public Plague(RoleplayMain plugin){
		roleplayMain=plugin;
		
		// The timer is scheduled here, so creating the object starts the ticking.
		plagueTicks();
	}
	
	public void setPlague(Player p, String msg2) {
		// curedPlayers.get(p) is unboxed, so p needs an entry, which is added at login. For an
		// unknown name p is null and this throws; plagueMenu catches that and reports "not found".
		if(!curedPlayers.get(p) && !roleplayMain.config.plaguedPlayers.contains(p.getName())){//tests if not cured and not plagued
			if(roleplayMain.config.plaguedPlayers.contains(p.getName())){
				return;
			}
			roleplayMain.config.plaguedPlayers.add(p.getName());//adds name string
			realPlayers.add(p);//adds to list of players that have ticks
			if(msg2 !=null && !msg2.equals("")){
				try{
					p.sendMessage(ChatColor.DARK_GREEN+msg2);
				}catch(Exception e){
					
				}
				
			}
		}
		
	}
	/**
	 * Clears the infection from both lists and marks p immune. It then schedules expiry after
	 * curetime seconds at 20 ticks each, so curetime 60 gives 1200 ticks.
	 */
	public void setCure(Player p,String msg2) {
		roleplayMain.config.plaguedPlayers.remove(p.getName());
		realPlayers.remove(p);
		curedPlayers.put(p,true);
		if(msg2 !=null && !msg2.equals("")){
			try{
			p.sendMessage(ChatColor.YELLOW+msg2);
			}catch(Exception e){
				
			}
		}
		
		roleplayMain.getServer().getScheduler().scheduleSyncDelayedTask(roleplayMain, new Runnable(){ public void run(){
			try{
			p.sendMessage(ChatColor.YELLOW+"The effects of the cure have worn off.");
			// Immunity ends, so affectNearby and setPlague can infect this player again.
			curedPlayers.put(p, false);	
			}catch(Exception e){
				
			}
				
		}},roleplayMain.config.curetime*20);
		
	}
	
	public void plagueMenu(CommandSender sender, String[] args){
				
		if(args.length>0){//check "/plague"
			String args0 = args[0];
			
			if(args0.equalsIgnoreCase("removeall")){
				String msg=null;
				
				if(args.length>1){
					for(int x=1;x<args.length;x++){
						// Joins the words after "removeall" with single spaces, so "removeall the
						// plague ends" gives "the plague ends".
						msg = (msg==null) ? args[x] : msg+" "+args[x];
					}
				}
				// The message reaches only online infected players, before both lists are emptied.
				for(Player p : realPlayers){
					if(msg!=null){
						p.sendMessage(ChatColor.YELLOW+msg);
					}
				}
				roleplayMain.config.plaguedPlayers.clear();
				realPlayers.clear();
				return;
			}
			
			if(args.length>1){
				
				
				
				String args1 = args[1];
				
				String msg="";
				if(args.length>2){
					for(int x=2;x<args.length;x++){
						// Each word gets a leading space. For "add Bob feel sick" this builds "
						// feel sick", and the next step trims it to "feel sick". With no words msg
						// stays "", and setPlague and setCure then send nothing.
						msg = msg+" "+args[x];
					}
				}
				if(msg.startsWith(" ")){
					msg = msg.replaceFirst(" ", "");
				}
				
				
				
				if(args0.equalsIgnoreCase("add")){
					
					
					try{
					setPlague(roleplayMain.getServer().getPlayer(args1), msg);
					sender.sendMessage(ChatColor.DARK_GREEN+args1+" now has the ");
					}catch(Exception e){
						sender.sendMessage(ChatColor.RED+args1+" not found.");
					}
				
				} 
				
				else if(args0.equalsIgnoreCase("remove")){
					try{
						setCure(roleplayMain.getServer().getPlayer(args1), msg);
						sender.sendMessage(ChatColor.DARK_GREEN+args1+" has been cured.");
					}catch(Exception e){
						sender.sendMessage(ChatColor.RED+args1+" not found.");
					}
				}
			}
			else{
				sender.sendMessage(ChatColor.GREEN+"/plague add <playername> <msg (optional)>");
				sender.sendMessage(ChatColor.GREEN+"/plague remove <playername> <msg (optional)>");
				sender.sendMessage(ChatColor.GREEN+"/plague removeall <msg (optional)>");
			}
		}
		else{
			sender.sendMessage(ChatColor.GREEN+"/plague add <playername> <msg (optional)>");
			sender.sendMessage(ChatColor.GREEN+"/plague remove <playername> <msg (optional)>");
			sender.sendMessage(ChatColor.GREEN+"/plague removeall <msg (optional)>");
			// With no arguments, every infected name is listed, including offline players.
			for (String s: roleplayMain.config.plaguedPlayers) {
				sender.sendMessage(s);
			}
		}
	}
	public void plagueTicks(){
		// The first run comes after 1 tick, then one every 55 ticks.
		roleplayMain.getServer().getScheduler().scheduleSyncRepeatingTask(roleplayMain, new Runnable(){public void run(){
			try{
			// iterate over a copy, affectNearby may add to realPlayers
			for(Player p : new ArrayList<Player>(realPlayers)){
				
				// 30% mining fatigue, otherwise slowness, each lasting 40 to 89 ticks at amplifier
				// 0.
				if(Math.random()<=0.3){
					p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, (int)(40+Math.random()*50),0));
				}else{
					p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, (int)(40+Math.random()*50),0));
				}
				if(Math.random()<=0.3){
					p.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, (int)(40+Math.random()*40),1));
				}
				// Poison is rolled at 12%. Only when it misses is hunger rolled at 10%, about 8.8%
				// overall, and only that hunger branch spreads the plague.
				if(Math.random()<=0.12){
					p.addPotionEffect(new PotionEffect(PotionEffectType.POISON, (int)(25+Math.random()*30),0));
				}else if(Math.random()<=0.10){
					p.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, (int)(50+Math.random()*30),0));
					affectNearby(p);
				}
			}
			}catch(Exception e){
				// Any exception ends the rest of this tick's loop. The next tick starts over.
				roleplayMain.log.severe("Unable to execute plagueTicks: Invalid Players");
			}
			
		}} , 1, 55);
	
	}
	/**
	 * Checks every other player in the same world within plaguedistance, and each one gets an
	 * independent 15% chance of infection.
	 */
	private void affectNearby(Player p) {//may infect uncured players within plague distance
		
		for(Player ps : p.getWorld().getPlayers()){
			if((ps!=p)&&ps.getLocation().distance(p.getLocation())<=roleplayMain.config.plaguedistance){
				// Cured and already plagued players are skipped; the cured entry must exist.
				if(Math.random()<=0.15 && !curedPlayers.get(ps) && !roleplayMain.config.plaguedPlayers.contains(ps.getName())){
					roleplayMain.config.plaguedPlayers.add(ps.getName());
					realPlayers.add(ps);
					ps.sendMessage(ChatColor.YELLOW+"You have caught the plague!");
				}
				
			}
		}
		
	}
}
