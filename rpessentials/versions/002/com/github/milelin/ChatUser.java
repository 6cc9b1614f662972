/*
 * Keeps one player's chat state, meaning their quotation style, style color and current channel.
 * It saves that state to the chat configuration through serialize and restores it through the map
 * constructor. Both constructors use the static mainchat, so setMainChat must run first.
 */
package com.github.milelin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;

@SerializableAs("ChatUser")
public class ChatUser implements ConfigurationSerializable
{
	public static Chat mainchat;
	OfflinePlayer player;
	String playername;
	String style;
	
	//Default chat color for chat styles.
	ChatColor color = ChatColor.GREEN;
	
	ChatChannel channel;
	
	/**
	 * A new user starts in the DEFAULT style, which ChatChannel's getMessage leaves unstyled, and
	 * in the default channel.
	 */
	public ChatUser(OfflinePlayer player)
	{
		this.player = player;
		playername = player.getName();
		style = "DEFAULT";
		channel = getMainChat().getDefaultChannel();
		mainchat.main.log.info("RP Essentials 1.1.0Creating new Chat User Data for " + player.getName() + ".");
	}
	
	public ChatUser(Map<String, Object> map) throws IOException 
	{
		player = (OfflinePlayer) map.get("Player");
		playername = player.getName();
		style = (String) map.get("Chat Style");
		// The color is saved by enum name in serialize; an unknown name makes valueOf throw.
		color = ChatColor.valueOf((String)map.get("Style Color"));
		channel = mainchat.getChannelByName((String)map.get("Current Channel"));
		// Falls back to the default channel when the saved name finds no channel or a differently
		// named one.
		if (channel == null || !channel.getName().equalsIgnoreCase((String)map.get("Current Channel")))
		{
			channel = getMainChat().getDefaultChannel();
		}
	}

	public OfflinePlayer getPlayer()
	{
		if (player != null)
		{
			return player;
		}
		// Resolves the player by stored name only when no player object is held, then keeps it.
		player = getMainChat().main.getServer().getOfflinePlayer(playername);
		return player;
	}
	
	public static void setMainChat(Chat chat)
	{
		mainchat = chat;
	}
	
	public static Chat getMainChat()
	{
		return mainchat;
	}
	
	public ChatChannel getChatChannel()
	{
		return channel;
	}
	
	public void setStyle(String newStyle)
	{
		style = newStyle;
	}
	
	public String getStyle()
	{
		return style;
	}
	
	public void setChannel(ChatChannel channel)
	{
		this.channel = channel;
	}
	
	public Map<String, Object> serialize()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("Player", player);
		map.put("Chat Style", style);
		map.put("Style Color", color.name());
		map.put("Current Channel", channel.getName());
		
		return map;
	}

	public OfflinePlayer getOfflinePlayer() 
	{
		return player;
	}
	
	public ChatColor getColor()
	{
		return color;
	}
	
	public void setChatColor(ChatColor choice)
	{
		color = choice;
	}
}
