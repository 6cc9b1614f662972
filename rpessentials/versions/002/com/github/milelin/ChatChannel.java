/*
 * Holds one chat channel's settings and delivers a player's chat line to the players the channel
 * reaches. performChat builds the line through getPropperMessage, which fills the format's
 * placeholders, and getMessage, which applies the sender's quotation style. It then picks
 * listeners by the channel type and hasChatPermission. Every instance reaches the shared Chat
 * through the static chat field, so setMainChat must run before any constructor or chat call. The
 * map constructor and serialize read and write the same keys in the chat configuration.
 */
package com.github.milelin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;
import org.bukkit.entity.Player;

/***
 * Container class for chat channels.  These are loaded/saved into the Chat Configuration file based on chat.getChannels().
 */

//SerivalizBle info and tell bukkit what we are going to call this from a configuration.
@SerializableAs("ChatChannel")
public class ChatChannel implements ConfigurationSerializable
{
	private String name;
	private String type;
	private int distance;
	private String format;
	
	public boolean msgcolorcodes = false;
	public boolean defaultchannel = false;
	public boolean allowstyles = true;
	public boolean log  = true;
	
	//the permission for the user to chat in this channel or to use the command of this channel.
	private String permission;
	//list of commands for this channel.
	private List<String> commands = new ArrayList<String>();
	
	/**
	 * Shared by all channels; the first two constructors register with it, and most methods read
	 * plugin settings and hooks through it.
	 */
	public static Chat chat;
	public static void setMainChat(Chat mainchat)
	{
		chat = mainchat;
	}
	
	//Message to send to player when they switch or enter chat.
	public String switchmessage;
	
	/**
	 * Registers the new channel with chat at once, so chat must already be set. The channel name
	 * is written into the switch message here, so a later setName does not change that text.
	 */
	public ChatChannel(String channelName, String channelType)
	{
		name = channelName;
		type = channelType;
		distance = 32;
		switchmessage = "You are now talking in a {TYPE} chat, " + name + " ({DISTANCE} Blocks).";
		
		chat.addChannel(this);
		chat.main.log.info("RP Essentials 1.1.0New Chat Chanel " + name + " made with a " + type + " type.");
	}
	
	/**
	 * Stores the given format as is, without turning & codes into colors as setFormat does.
	 */
	public ChatChannel(String channelName, String channelType, int distance, String command, String format)
	{
		name = channelName;
		type = channelType;
		this.distance = distance;
		commands.add(command);
		this.format = format;
		switchmessage = "You are now talking in a {TYPE} chat, " + name + " ({DISTANCE} Blocks).";
		
		chat.addChannel(this);
		chat.main.log.info("RP Essentials 1.1.0New Chat Chanel " + name + " made with a " + type + " type.");
	}
	
	//Recreates the channel from the chat configuration.
	@SuppressWarnings("unchecked")
	public ChatChannel(Map<String, Object> map) throws Exception 
	{
		// Each boolean key and Distance must be present, since unboxing a missing value throws;
		// unlike the other constructors this one does not call chat.addChannel.
		name = (String) map.get("Name");
		defaultchannel = (Boolean) map.get("Default Channel");
		type = (String) map.get("Type");
		distance = (Integer) map.get("Distance");
		format = (String) map.get("Format");
		permission = (String) map.get("Permission");
		commands = (List<String>) map.get("Commands");
		msgcolorcodes = (Boolean) map.get("Message Color Codes");
		allowstyles = (Boolean) map.get("Allow Styles");
		log = (Boolean) map.get("Send to Log");
		switchmessage = (String) map.get("Switch Message");
	}
	
	public void setFormat(String newFormat)
	{
		// Colors are translated when set, so the stored and serialized format holds section codes
		// rather than &.
		format = ChatColor.translateAlternateColorCodes('&', newFormat);
	}
	
	/**
	 * Still holds & codes; getPropperMessage translates them after the placeholders are filled.
	 */
	String defaultformat = "&5{PLAYER}:&f {MSG}";
	public String getFormat()
	{
		if (format == null)
		{
			format = defaultformat;
		}
		
		return format;
	}
	
	private String getPropperMessage(Player p, String msg)
	{
		// getFormat replaces a null format with defaultformat.
		String s = getFormat();

		CharacterCard card = chat.main.card;
		// Without a character card the {RACE}, {AGE} and {GENDER} placeholders stay in the line as
		// typed.
		if (card != null)
		{
			s = StringUtils.replace(s, "{RACE}", card.getRace(p));
			s = StringUtils.replace(s, "{AGE}", card.getAge(p)+"");
			s = StringUtils.replace(s, "{GENDER}", card.getGender(p));
		}
		s = StringUtils.replace(s, "{PLAYER}", p.getName());
		s = StringUtils.replace(s, "{PLAYERNAME}", p.getName());
		s = StringUtils.replace(s, "{PLAYERNICKNAME}", p.getDisplayName());
		s = StringUtils.replace(s, "{PLAYERNICK}", p.getDisplayName());
		s = StringUtils.replace(s, "{DISTANCE}", distance+"");
		s = StringUtils.replace(s, "{TYPE}", type+"");
		
		// Prefix and suffix placeholders are blanked whenever the hook is off, missing or throws,
		// so they never reach players as literal text.
		if (chat.main.config.chathookGM && chat.main.gmhook != null)
		{
			try
			{
				s = StringUtils.replace(s, "{GMPREFIX}", chat.main.gmhook.getPrefix(p));
				s = StringUtils.replace(s, "{GMSUFFIX}", chat.main.gmhook.getSuffix(p));
			}
			catch (Exception e)
			{
				s = StringUtils.replace(s, "{GMPREFIX}", "");
				s = StringUtils.replace(s, "{GMSUFFIX}", "");
			}
		}
		else
		{
			s = StringUtils.replace(s, "{GMPREFIX}", "");
			s = StringUtils.replace(s, "{GMSUFFIX}", "");
		}
		if (chat.main.config.chathookPEX && chat.main.pexhook != null)
		{
			try
			{
				s = StringUtils.replace(s, "{PEXPREFIX}", chat.main.pexhook.getPrefix(p));
				s = StringUtils.replace(s, "{PEXSUFFIX}", chat.main.pexhook.getSuffix(p));
			}
			catch (Exception e)
			{
				s = StringUtils.replace(s, "{PEXPREFIX}", "");
				s = StringUtils.replace(s, "{PEXSUFFIX}", "");
			}
		}
		else
		{
			s = StringUtils.replace(s, "{PEXPREFIX}", "");
			s = StringUtils.replace(s, "{PEXSUFFIX}", "");
		}
		
		// Translating before {MSG} is inserted keeps a player's own & codes as plain text unless
		// msgcolorcodes allows them.
		s = ChatColor.translateAlternateColorCodes('&',s);
		//Get the message to transfer and work with it.
		msg = getMessage(p,msg);
		//Allow color codes for users if they want to.
		if (msgcolorcodes)
		{
			msg = ChatColor.translateAlternateColorCodes('&',msg);
		}
		//Transfer message to format.
		s = StringUtils.replace(s, "{MSG}", msg);
		s = StringUtils.replace(s, "{MESSAGE}", msg);
		return s;
	}
	
	/**
	 * Under the QUOTATION style, quoted parts turn white with their quotes and the rest takes the
	 * user's color. For He said "hi" ok the split gives He said , hi and ok; the text does not
	 * start with a quote, so div is 1 and only index 1 becomes a white "hi".
	 */
	private String getMessage(Player p, String msg)
	{
		ChatUser user = chat.getUser(p);
		
		//Alternate Message styles:
		if (user.getStyle().equalsIgnoreCase("QUOTATION") && allowstyles)
		{
			String[] cutstring = StringUtils.splitByWholeSeparator(msg, "\"");
			//Check for which style is started.
			int div = 1;
			if (msg.startsWith("\"")) div = 0;
			
			msg = "";
			for (int i = 0; i < cutstring.length; i++)
			{
			    if (i % 2 == div)
			    {
			    	if (!cutstring[i].isEmpty())
			    	{
				    	cutstring[i] = ChatColor.WHITE + "\"" +  cutstring[i] + "\"";
			    	}
			    	else
			    	{
			    		cutstring[i] = ChatColor.WHITE + "\"";
			    	}
			    }
			    else
			    {
			    	cutstring[i] = user.getColor() + cutstring[i];
			    }
			    msg = msg + cutstring[i];
			}
			
			return msg;
		}
		//Default NO STYLE:
		return msg;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void performChat(Player p, String msg)
	{
		String s = getPropperMessage(p, msg);
		
		// Counts receivers. The sender is normally among them, at distance zero, so a count of one
		// means no one else got the line; an unknown type sends nothing and leaves the count at
		// zero.
		int t = 0;
		
		if (type.equalsIgnoreCase("local"))
		{
			for (Player ps : p.getWorld().getPlayers())
			{
				if (hasChatPermission(ps))
				{
					// Only players in the sender's world are checked, and distance is an inclusive
					// radius in blocks.
					if (p.getLocation().distance(ps.getLocation()) <= distance)
					{
						t++;
						ps.sendMessage(s);
					}
				}
			}
		}
		else if (type.equalsIgnoreCase("global"))
		{
			for (Player ps : p.getServer().getOnlinePlayers())
			{
				if (hasChatPermission(ps))
				{
					t++;
					ps.sendMessage(s);
				}
			}
		}
		else if (type.equalsIgnoreCase("world"))
		{
			for (Player ps : p.getWorld().getPlayers())
			{
				if (hasChatPermission(ps))
				{
					t++;
					ps.sendMessage(s);
				}
			}
		}
		if (t <= 1)
		{
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', chat.main.config.chatNoOneHeardYou));
		}
		if (log)
		{
			chat.main.log.info(ChatColor.stripColor(s));
		}
	}
	
	/**
	 * A null permission or one holding a single space leaves the channel open to every player.
	 */
	public boolean hasChatPermission(Player ps)
	{
		//TODO Prefixed permissions group.
		if (permission != null && !permission.equals(" "))
		{
			if (ps.hasPermission(permission))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return true;
	}
	
	public String getType()
	{
		return type;
	}
	
	public int getDistance()
	{
		return distance;
	}
	
	public void destroy()
	{
		chat.destroyChannel(this);
	}

	/**
	 * Keys match those the map constructor reads; format is written as null if it was never set or
	 * read.
	 */
	public Map<String, Object> serialize() 
	{
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("Name",name);
		map.put("Default Channel",defaultchannel);
		map.put("Type",type);
		map.put("Distance", distance);
		map.put("Format",format);
		map.put("Permission",permission);
		map.put("Commands",commands);
		map.put("Message Color Codes",msgcolorcodes);
		map.put("Allow Styles",allowstyles);
		map.put("Send to Log",log);
		map.put("Switch Message", switchmessage);
		return map;
	}
	
	/**
	 * With the default text and a local channel named Town at 32 blocks this gives You are now
	 * talking in a local chat, Town (32 Blocks).
	 */
	public String getSwitchMessage()
	{
		String s = switchmessage;
		s = StringUtils.replace(s, "{DISTANCE}", distance+"");
		s = StringUtils.replace(s, "{TYPE}", type+"");
		s = ChatColor.translateAlternateColorCodes('&',s);
		return s;
	}

	/**
	 * Commands can be null after loading a map without that key, so this and addCommand create the
	 * list on demand.
	 */
	public List<String> getCommands() 
	{
		if (commands == null)
		{
			commands = new ArrayList<String>();
		}
		return commands;
	}
	
	public boolean isDefault()
	{
		return defaultchannel;
	}

	public void setPermission(String newPermission)
	{
		this.permission = newPermission;
	}
	
	public void addCommand(String command)
	{
		if (commands == null)
		{
			commands = new ArrayList<String>();
		}
		commands.add(command);
	}
}
