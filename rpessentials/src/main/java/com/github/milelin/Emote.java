/*
 * Turns chat lines that start with "*" into emotes while emotes are enabled in the config. The
 * text is sent as "displayName text" to every player in the same world within the configured
 * distance. Players out of range who have char.listen and are listening get a gold copy, and the
 * emote can be written to the log together with the count of players in range.
 */
package com.github.milelin;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Emote {

	RoleplayMain roleplayMain;
	
	/**
	 * A message made only of these characters, such as "*" or "* *", is not treated as an emote.
	 */
	char[] chardeny;

	// Read by OldChat
	public static HashMap<Player, Boolean> emoting = new HashMap<Player, Boolean>();
	public static ArrayList<String> vanished = new ArrayList<String>();
	
	public Emote(RoleplayMain roleplaymain) {
		roleplayMain = roleplaymain;
		
		chardeny = new char[2];
		chardeny[0] = '*';
		chardeny[1] = ' ';
	}
	
	//Returns true if the message was handled as an emote
	public boolean chat(Player p, String msg){
		
		if(roleplayMain.config.emote)if(msg.startsWith("*")){
		
				if(StringUtils.containsOnly(msg, chardeny)){
					return false;
				}
				
				// Every asterisk is removed, not just the first, so "*waves *happily*" becomes
				// "waves happily".
				msg = StringUtils.replace(msg, "*", "");
				this.runEmote(p, msg);
				
				return true;
		}

		return false;
		}

	private void runEmote(Player p, String msg){
		if(roleplayMain.config.emote){
			
            int pcount = 0;
            for (Player otherplayer : roleplayMain.getServer().getOnlinePlayers()) {
            	// The world is compared first because Location.distance throws across worlds. The
            	// sender is at distance 0, so the sender sees the emote and is counted in pcount.
            	if(p.getWorld() == otherplayer.getWorld() 
            		&& otherplayer.getLocation().distance(p.getLocation()) <= roleplayMain.config.emotedistance){
            		otherplayer.sendMessage(Chat.chatEmoteColor + p.getDisplayName() + " " + msg);
            		pcount++;
            	}else if(otherplayer.hasPermission("char.listen") && roleplayMain.isListening()){ //Eavesdroppers check   
	                if(roleplayMain.listening.containsKey(otherplayer.getName())){
	                    if(roleplayMain.listening.get(otherplayer.getName())){  
                        otherplayer.sendMessage(ChatColor.GOLD + p.getDisplayName() + " " + msg);
	                    }
	                }
                }
            }
            if(roleplayMain.config.chatlog){
	            String tolog = Chat.chatEmoteColor + "EMOTE(" + pcount + ") " + p.getDisplayName() + " " + msg;
	            roleplayMain.log.info(ChatColor.stripColor(tolog));
	        }
            
            
		}
	}

}
