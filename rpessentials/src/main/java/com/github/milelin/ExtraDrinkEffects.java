/*
 * Carries out the actions behind drink effects on a player. Durations are given in seconds and
 * converted to ticks at 20 per second. The flying, stealth and explode actions schedule delayed
 * tasks, and each of these tasks sends the optional closing message when it runs. flying returns
 * its task id so the caller can pass it back and cancel a flight that is still running.
 */
package com.github.milelin;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ExtraDrinkEffects {
	
	RoleplayMain roleplayMain;

	ItemStack slimeball = new ItemStack(Material.SLIME_BALL, 1);
	PotionEffect vomiteffect;
	
	public ExtraDrinkEffects(RoleplayMain roleplayMain){
		this.roleplayMain = roleplayMain;
		// A short poison of 10 ticks, given with each vomit.
		vomiteffect = new PotionEffect(PotionEffectType.POISON,10,0);
	}
	
	public void vomit(Player p, String idname, String msg2){
		
        Item droppedItem = p.getWorld().dropItem(p.getLocation(), slimeball);
        // The large pickup delay keeps the dropped slime ball from being picked up while it
        // exists.
        droppedItem.setPickupDelay(100000);
        droppedItem.setVelocity(p.getVelocity());

		if(msg2 != null)p.sendMessage(ChatColor.YELLOW + msg2);
		
		p.addPotionEffect(vomiteffect);
	}
	

	public void poison(Player p, int duration){
		// For example, a duration of 10 seconds gives 200 ticks of poison at amplifier 0.
		p.addPotionEffect(new PotionEffect(PotionEffectType.POISON, duration*20, 0));
	}
	
	public void slow(Player p, int duration){
		p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, duration*20, 0));
	}
	
	public void strength(Player p, int duration){
		p.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, duration*20, 0));
	}
	public void jump(Player p, int duration){
		p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, duration*20, 0));
	}
	
	/**
	 * If the taskid passed in is still queued, that earlier revoke is cancelled, so a second drink
	 * extends flight instead of ending it early. The caller must store the returned id for the
	 * next call.
	 */
	public int flying(final Player p, int time, int taskid, final String msg2){

		if(roleplayMain.getServer().getScheduler().isQueued(taskid)){ //Multiple flying consecutively
			roleplayMain.getServer().getScheduler().cancelTask(taskid);
		}
		
		p.setAllowFlight(true);
		
		int newtask = roleplayMain.getServer().getScheduler().scheduleSyncDelayedTask(
				roleplayMain, new Runnable(){
				
					public void run (){
					
						p.setAllowFlight(false);
						if(msg2 != null)p.sendMessage(ChatColor.YELLOW + msg2);
					}
				
				}, time*20);
		
		return newtask;
	}
	
	public void stealth(final Player p, int time, final String msg2){
		p.setSneaking(true);
		
		roleplayMain.getServer().getScheduler().scheduleSyncDelayedTask(
				roleplayMain, new Runnable(){
				
					public void run (){
					
						p.setSneaking(false);
						if(msg2 != null)p.sendMessage(ChatColor.YELLOW + msg2);
					}
				
				}, time*20);
	}
	
	public void explode(final Player p, int delay, final String msg2){
		
		// After delay seconds, this plays a warning and sets the player on fire. An inner task
		// then fires 15 ticks later to explode with power 3 and kill the player.
		roleplayMain.getServer().getScheduler().scheduleSyncDelayedTask(
				roleplayMain, new Runnable(){
				
					public void run (){
					
			            p.getWorld().playEffect(p.getLocation(), Effect.EXTINGUISH, 0);
			            p.getWorld().playEffect(p.getLocation(), Effect.GHAST_SHOOT, 0);
			            p.setFireTicks(15);
			
				    roleplayMain.getServer().getScheduler().scheduleSyncDelayedTask(
			            roleplayMain, new Runnable(){
			            
			                    public void run (){
			            		
			                            p.getWorld().playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 0);
			                            p.getWorld().createExplosion(p.getLocation(), 3F);
			                            p.setHealth(0);
			            		
			                            // The message goes through Emote.chat with a "*" prefix,
			                            // so it is broadcast as an emote only when emotes are
			                            // enabled.
			                            if(msg2 != null)roleplayMain.emote.chat(p, "*" + msg2);
			                    }
			            
			            }, 15);
				
				}
			
			}, delay*20);
	}
	
	public void removeEffects(Player p, String msg2){
		for(PotionEffectType type : PotionEffectType.values()){
			p.removePotionEffect(type);
		}
		
		if (msg2 != null) p.sendMessage(msg2);
		
		
	}
}
