/*
 * Handles asynchronous player chat, cancelling the default broadcast and routing each message by
 * its leading characters and the configured chat mode into roleplay, whisper, shout, OOC,
 * whole-server or admin channels. Most channels funnel into sendRpMessage, which picks listeners
 * by world and distance, echoes the line to the speaker, colours quoted speech through
 * colorQuotationMark and can append a line to the chat log. The constructor reads the ranges from
 * config into static fields. Per-player toggles live in instance maps keyed by name or Player.
 */
package com.github.milelin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class OldChat extends AlectricUtilities implements Listener
{
	@SuppressWarnings("unused")
	private RoleplayMain main;
	private Emote emote;
	/**
	 * Static colours shared by every instance; chatEmoteTextColor colours the text outside quotes,
	 * while the shout and whisper colours tint the channel tags.
	 */
	public static ChatColor chatEmoteColor 		= ChatColor.YELLOW;
	public static ChatColor chatEmoteTextColor	= ChatColor.GREEN;
	public static ChatColor colorshout   		= ChatColor.DARK_RED;
	public static ChatColor colorwhisper 		= ChatColor.BLUE;
	
	/**
	 * Ranges in blocks, set by the constructor; sendRpMessage also accepts -1 for the speaker's
	 * whole world and -2 for the whole server.
	 */
	public static int distance_whisper;
	public static int distance_rp;
	public static int distance_shout;
	
	public OldChat(RoleplayMain main) 
	{
		 this.main = main;
		 this.emote = main.emote;
		 main.getServer().getPluginManager().registerEvents(this, main);
		 // The path strings are static fields, so they are already set here even though they are
		 // declared below the constructor.
		 distance_shout 	 = main.getConfig().getInt(shoutdistancePATH);
		 distance_whisper 	 = main.getConfig().getInt(whisperdistancePATH);
		 distance_rp		 = main.getConfig().getInt(talkdistancePATH);
	}
	
	public static String whisperdistancePATH        = "rp-distance-whisper";
	public static String talkdistancePATH           = "rp-distance-talk";
	public static String shoutdistancePATH          = "rp-distance-shout";
	/**
	 * Names already told that they are vanished; nothing in this class removes a name, so each
	 * player sees the notice once.
	 */
	private ArrayList<String> notifiedaboutvanish = new ArrayList<String>();
	/**
	 * Player name to who-heard toggle, written by setWhoheard and read by getWhoheard; a missing
	 * name counts as off.
	 */
	private HashMap<String,Boolean> whoheard = new HashMap<String,Boolean>();
	/**
	 * Colour of each speaker's message text, set to white on that player's first message in
	 * sendRpMessage.
	 */
	private HashMap<Player,ChatColor> emoteColor = new HashMap<Player,ChatColor>();
	
	/**
	 * Synchronized because async chat events can arrive on several threads, and this handler
	 * changes the lists and maps above.
	 */
	@EventHandler
	public synchronized void ChatEvent(AsyncPlayerChatEvent event)
	{
		Player player = event.getPlayer();
		// A vanished player can still talk; they only get a one-time reminder.
		if(main.emote.vanished.contains(player.getName()))
		{
			if(!notifiedaboutvanish.contains(player.getName()))
			{
				player.sendMessage(ChatColor.AQUA + "Just letting you know, you're currently vanished from chat.");
				player.sendMessage(ChatColor.AQUA + "Type /rp:emote unvanish to join the chat.");
				notifiedaboutvanish.add(player.getName());
			}
		}
		
		String message = event.getMessage();
		// A leading "//" sends the whole line, with '&' colour codes translated, to every player
		// through oocServer.
		if (event.getMessage().startsWith("//")) {
			event.setCancelled(true);
			oocServer(ChatColor.GRAY + player.getName() + ": " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', message));
			return;
		}
		
		
		// For ops, "/a hello all" is split at the first space into "/a" and "hello all", and the
		// second part goes to the admin channel.
		if (player.isOp() && event.getMessage().startsWith("/a ")) {
			event.setCancelled(true);
			String adminmsg[] = StringUtils.split(message, " ", 2);
			admin(player, adminmsg[1]);
			return;
		}
        
		// ALL sends every line server-wide, RP routes by the first character, and AUTO leaves the
		// event alone so normal chat handles it.
		switch(RoleplayConfig.chat_mode)
		{
			case ALL:
				event.setCancelled(true);
				
				all(player, message);
			
				break;
			case RP:
				event.setCancelled(true);
				
				switch(message.charAt(0))
				{
					case 'o':
						// "o hi" is stripped to "hi" and un-cancelled, so the server's normal chat
						// broadcasts it.
						if(message.startsWith("o ") && event.getMessage().length() > 2)
						{
							message = message.substring(2, message.length());
							event.setMessage(message);
							event.setCancelled(false);
						}
						else
						{
							ooc(player, message);
						}
						break;
					case 'w':
						// "w hi" whispers "hi"; the length test means a bare "w " is sent as
						// ordinary roleplay text.
						if(message.startsWith("w ") && event.getMessage().length() > 2)
						{
							message = message.substring(2, message.length());
							event.setMessage(message);
							whisper(player, message);
						}
						else
						{
							rp(player, message);
						}
						break;
					case 's':
						if(message.startsWith("s ") && event.getMessage().length() > 2)
						{
							message = message.substring(2, message.length());
							event.setMessage(message);
							shout(player, message);
						}
						else
						{
							rp(player, message);
						}
						break;
					default:
						rp(player, message);
						break;
				}
				break;
			case AUTO:
				break;
		}
	}

    //Sends RP message. The main method for chat with the RPEssentials plugin.
	public void sendRpMessage(Player player, String chatPrefix, String msg, int distance)
	{
		// While the speaker is emoting, any positive range becomes 20 blocks; -1 and -2 keep their
		// meaning.
		if(Emote.emoting.containsKey(player))if(Emote.emoting.get(player))if(distance > 0)distance = 20;
		if(!emoteColor.containsKey(player))emoteColor.put(player, ChatColor.WHITE);
		String prefix = "";
		
		ArrayList<Player> players;
		// -2, or the emote-to-whole-server flag, reaches every online player in every world.
		if(distance == -2 || RoleplayMain.emotetowholeserv)
		{
			players = new ArrayList<Player>(Arrays.asList(Bukkit.getServer().getOnlinePlayers()));
		}
		else
        {
			players = new ArrayList<Player>();
            for(Player ps: Bukkit.getServer().getOnlinePlayers())
            {
                // The same-world test comes first because Location.distance throws for locations
                // in different worlds; a negative range such as ooc's -1 takes everyone in that
                // world.
                if(ps.getWorld() == player.getWorld() && (ps.getLocation().distance(player.getLocation()) <= distance || distance < 0))
                {
                    players.add(ps);
                }
            }
        }
		
        // The speaker gets their own echo here, so the loop below skips them by name. The speaker is
        // in players too, so nobody else heard when it holds one player.
        player.sendMessage(chatPrefix+prefix+player.getName() + ":" + emoteColor.get(player) + colorQuotationMark(" " + msg));
        if(players.size() <= 1) player.sendMessage(ChatColor.DARK_RED + "Nobody heard you!");
        String heardmessage ="";
        boolean someonecaster = false;
        for(Player ps : players)
		{
        	// Vanished listeners are skipped unless they are casters, but only when the range is
        	// over 6, so -1 and -2 messages still reach them.
        	if(distance > 6 && !GuiMenu.caster.get(ps) && Emote.vanished.contains(ps.getName())) continue;
        	if(GuiMenu.caster.get(ps)) someonecaster = true;
        	if(!ps.getName().equals(player.getName())) ps.sendMessage(chatPrefix+prefix+player.getName() + ":" + colorQuotationMark(" " + emoteColor.get(player) +  msg));
        	// With the speaker's who-heard toggle on, every recipient's name, the speaker's
        	// included, is collected for the log line.
        	if(getWhoheard(player)) heardmessage = heardmessage + ps.getName() + ", ";
		}

        if(someonecaster && RoleplayMain.logcaster)
        {
        	// A line looks like "<Ann~10/64/-3> - Who Heard: Ann, Bob,  ->hello"; it is written
        	// only when a caster heard and caster logging is on.
        	RoleplayMain.chatlog += "<" + player.getName() + "~" + player.getLocation().getBlockX() + "/" +player.getLocation().getBlockY() + "/"+ player.getLocation().getBlockZ() + ">" +" - Who Heard: " + heardmessage + " ->" + msg + "\n";
        }
	}
	
	/**
	 * Splits on double quotes so segments alternate between outside and inside; both callers add a
	 * leading space, so div stays 1 and odd segments are quoted. For ` he said "hi" ok`, " he said
	 * " and " ok" get the emote text colour, and "\"hi\"" becomes white with its quotes restored.
	 */
	private static String colorQuotationMark(String msg)
	{
		String[] cutstring = StringUtils.splitByWholeSeparator(msg, "\"");
		/**
		 * Handles if first character is a quote or not
		 */
		int div = 1;
		if(msg.startsWith("\""))
		{
			div = 0;
		}
		msg = "";
		for(int i = 0; i < cutstring.length; i++)
		{
			if(i % 2 == div)
			{
				/*
				 * If there is text
				 */
				if(!cutstring[i].isEmpty())
				{
					cutstring[i] = ChatColor.WHITE + "\"" + cutstring[i] + "\"";
				}
				/*
				 * If there is no text
				 */
				else
				{
					cutstring[i] = ChatColor.WHITE + "\"";
				}
			}
			else
			{
				cutstring[i] = chatEmoteTextColor + cutstring[i];
			}
			msg = msg + cutstring[i];
		}
		return msg;
	}
	
	public void ooc(Player p, String msg)
	{
		String prefix = "";
		// The group-manager prefix is optional; any failure while fetching it leaves the prefix
		// empty.
		if(main.config.chathookGM)
		{
			try 
			{
				prefix = main.getGMhook().getPrefix(p);
				prefix = ChatColor.translateAlternateColorCodes('&', prefix);
			}
			catch (Exception e){}
		}
		// -1 reaches everyone in the speaker's world, whatever the distance.
		sendRpMessage(p, ChatColor.DARK_GRAY + "(OOC)" + prefix, msg, -1);
	}
	
	/**
	 * Sends RP message
	 * @param p person saying Roleplay
	 * @param msg the message
	 */
	public void rp(Player p, String msg)
	{
		sendRpMessage(p, "", msg, distance_rp);
	}
	public void shout(Player p, String msg)
	{
		sendRpMessage(p, colorshout + "(SHOUT)", msg, distance_shout);
	}
	public void whisper(Player player, String message)
	{
		sendRpMessage(player, colorwhisper + "(WHISPER)", message, distance_whisper);
	}
	public void all(Player player, String message)
	{
		// -2 reaches every online player.
		sendRpMessage(player, "", message, -2);
	}
	
	/**
	 * Copies a PM to helpers, admins and players on the emote log, with the sender matched by name
	 * without regard to case. If the text holds both " out of char" and " in char", the later
	 * check wins and the tag is "(IN CHAR)".
	 */
	public void sendPlayersMessage(Player player, String message)
	{
		ArrayList<Player> rpteam = new ArrayList<Player>();
		for(Player ps: Bukkit.getServer().getOnlinePlayers())
		{
			if((ps.hasPermission("rp.helper") || ps.hasPermission("rp.admin")
					||RoleplayMain.emotelog.contains(ps.getName())) && !ps.getName().equalsIgnoreCase(player.getName()))
			{
				rpteam.add(ps);
			}
		}
		
		String chatPrefix = "";
		if(RoleplayConfig.chat_style == Method.OOC)
		{
			if(message.toLowerCase().contains(" out of char"))
				chatPrefix = ChatColor.DARK_GRAY + "(OOC) ";
			if(message.toLowerCase().contains(" in char"))
				chatPrefix = ChatColor.DARK_GRAY + "(IN CHAR) ";
		}
		
		player.sendMessage(chatPrefix+player.getDisplayName() + ChatColor.LIGHT_PURPLE + " PM: "+message);
		
		for(Player ps : rpteam)
		{
			if(ps != player)ps.sendMessage(chatPrefix+player.getDisplayName() + ChatColor.LIGHT_PURPLE + " PM: "+ChatColor.DARK_GREEN +message);
		}
	}
	
	@SuppressWarnings("unused")
	private String convertAleEffects(Player p, String msg)
	{
	      // When drunk above level 3, "sh" first becomes "s" and then every "s" becomes "sh", so
	      // "wish sam" turns into "wish sham" and never "wishh".
	      if ((this.main.config.drinks) && (Drink.getDrunk(p) > 0))
	      {
	        int m = Drink.drunk.get(p);
	        // Half the time, a drunk player's message gets "...hic!" at the end.
	        if (Math.random() < 0.5) {
	          msg = msg + "...hic!";
	        }
	        if (m > 3)
	        {
	      	  msg = StringUtils.replace(msg, "sh", "s");
	      	  msg = StringUtils.replace(msg, "s", "sh");
	        }
	      }
	    return msg;
	}

	/**
	 * Joins the arguments from offset onward with single spaces; ["a","b","c"] with offset 1 gives
	 * "b c", and offset must be below the array length.
	 */
	public static String argsToString(String[] args, int offset)
	{		
		String msg = args[0+offset];
		if(args.length > 1+offset)
		{
			for(int x = 1+offset; x < args.length; x++)
			{
				msg += " " + args[x];
			}
			return msg;
		}
		else
		{
			return msg;
		}
	}
	
	/**
	 * Checks if Player receives OOC messages.
	 * @param player the player.
	 * @return returns true if they are in OOC mode.
	 */
	public boolean isInOoc(Player player)
	{
		// Players with no entry are treated as not in OOC mode.
		if(main.chat_ooc.containsKey(player.getName())) return main.chat_ooc.get(player.getName());
		return false;
	}
	
	public void sendToOoc(String msg)
	{
		for(Player ps : main.OnlinePlayers)
		{
			if (isInOoc(ps)) ps.sendMessage(ChatColor.DARK_GRAY+"(OOC)" + ChatColor.GRAY + msg);
		}
		// The message goes to the server log even when no player is in OOC mode.
		main.log.info(msg);
	}
	
	public void listen(CommandSender sender) 
	{
	    // Senders without rp.listen get no reply at all; the first use turns listening on and also
	    // explains the gold colour.
	    if (sender.hasPermission("rp.listen")) 
	    {
	      if (this.main.listening.containsKey(sender.getName())) 
	      {
	        if (this.main.listening.get(sender.getName())) 
	        {
	          this.main.listening.put(sender.getName(), false);
	          sender.sendMessage(ChatColor.DARK_GREEN + "You are once again naive.");
	        } 
	        else 
	        {
	          this.main.listening.put(sender.getName(), true);
	          sender.sendMessage(ChatColor.DARK_GREEN + "You are all-knowing! You can sense all emotes.");
	        }
	      } 
	      else 
	      {
	        this.main.listening.put(sender.getName(), true);
	        sender.sendMessage(ChatColor.DARK_GREEN + "You are all-knowing! You can sense all emotes.");
	        sender.sendMessage(ChatColor.DARK_GREEN + "Emotes out of your range will appear gold.");
	      }
	    }
	}
	
	public boolean getWhoheard(Player p)
	{
		if(whoheard.containsKey(p.getName()))
		{
			if(whoheard.get(p.getName()) == true)
			{
				return true;
			}
		}
		return false;
	}
	
	public void setWhoheard(Player sender, boolean whoheard) 
	{
		this.whoheard.put(sender.getName(), whoheard);
	    sender.sendMessage(ChatColor.DARK_GREEN + "Who heard it notice: " + whoheard);
	}
	
	/**
	 * Goes to every online player; the "(OOC)" tag is added only under the OOC chat style.
	 */
	public void oocServer(String msg) 
	{
		String chatPrefix = "";
		if(RoleplayConfig.chat_style == Method.OOC) chatPrefix = ChatColor.DARK_GRAY + "(OOC) ";
		Bukkit.getServer().broadcastMessage(chatPrefix+msg);
	}

	/**
	 * Sends to every rp.admin holder except the sender; the sender always gets a copy, and the
	 * console's copy has its colour codes stripped.
	 */
	public void admin(CommandSender sender, String msg)
	{
		String sendername = "Console";
		if(sender instanceof Player) sendername = sender.getName();
			
		String tosend = ChatColor.DARK_GRAY+"("+ChatColor.GOLD+"OP"+ChatColor.DARK_GRAY+")"+ChatColor.GRAY+sendername+": "+ChatColor.WHITE+ChatColor.translateAlternateColorCodes('&', msg);
		
		for (Player ps : main.OnlinePlayers)
		{
			if (ps.hasPermission("rp.admin") && ps != sender) 
			{
				ps.sendMessage(tosend);
			}
		}
		if(!(sender instanceof Player)) tosend = ChatColor.stripColor(tosend);
		sender.sendMessage(tosend);
	}
}
