package com.github.milelin;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;

public class Chat extends AlectricUtilities implements Listener {
	private RoleplayMain main;
	private Emote emote;

	public static ChatColor chatEmoteColor = ChatColor.YELLOW;
	public static ChatColor chatEmoteTextColor = ChatColor.GREEN;
	public static ChatColor colorshout = ChatColor.DARK_RED;
	public static ChatColor colorwhisper = ChatColor.BLUE;

	public static int distance_whisper;
	public static int distance_rp;
	public static int distance_shout;



	public static String whisperdistancePATH = "rp-distance-whisper";
	public static String talkdistancePATH = "rp-distance-talk";
	public static String shoutdistancePATH = "rp-distance-shout";

	private ArrayList<String> notifiedaboutvanish = new ArrayList<String>();

	public Chat(RoleplayMain plugin){
		main=plugin;
		emote = main.emote;


		plugin.getServer().getPluginManager().registerEvents(this, plugin);

		distance_rp = main.config.chat_distance_talk;
		distance_shout = main.config.chat_distance_shout;
		distance_whisper= main.config.chat_distance_whisper;
	}



	@EventHandler
	public void ChatEvent(PlayerChatEvent event){
		String msg  = event.getMessage();
		Player p = event.getPlayer();

		//Emote exists?
		if (emote != null && emote.chat(p, msg)){
			event.setCancelled(true);
			return;
		}

		//Cancel event, will emulate chat event
		//From here on
		event.setCancelled(true);

		//Player just joined server, default to OOC mode
		if (!main.chat_mode.containsKey(p.getName())){
			main.chat_mode.put(p.getName(), 1);
			p.sendMessage(ChatColor.DARK_GRAY+ "You are talking Out of Character.");
			for (String s : main.config.chatfirst){
				p.sendMessage( ChatColor.translateAlternateColorCodes('&',s));
			}
		}
		
		//Send players message
		sendPlayersMessage(event.getPlayer(), msg);
	}


	/**
	 * Sends a RP chat message to the server players.
	 * Does nothing if msg is null or "".
	 *
	 * @param p Player who is talking
	 * @param prefix Any custom prefix wanted
	 * @param msg The final message without any formatting
	 * @param distance -1 for OOC, -2 for everyone, otherwise the hearing range
	 */
	public void sendRpMessage(Player p, String prefix, String msg, int distance){

		if (msg==null || msg.isEmpty())return;

		//Amount of players that has heard message
		int h = 0;

		// The distance -1 (OOC) path never gets quote coloring; main.chat_style must hold an entry
		// for p or the unboxing of get() throws.
		if (distance != -1 && main.chat_style.get(p.getName())==1 && chatEmoteTextColor !=null){
			msg=colorQuotationMark(msg);
		}

		boolean vanishenabled = main.config.chathookVANISH;
		// Warns a vanished speaker only once per name for the plugin's lifetime, since the list is
		// never cleared here.
		if (vanishenabled && isVanished(p) && !notifiedaboutvanish.contains(p.getName())){
			p.sendMessage(ChatColor.DARK_GRAY+"Take note: Unvanished players cannot hear you while you talk vanished. But vanished players can.");
			notifiedaboutvanish.add(p.getName());
		}

		// The speaker is skipped here and sent their own echo after the loop, so h never counts
		// the speaker.
		for (Player ps : main.OnlinePlayers){
			//Skip identical cycle player
			if (ps==p) continue;

			//Check ooc mode
			if (distance==-1){
				// main.chat_ooc must hold an entry for every online player, or unboxing null
				// throws here.
				if (main.chat_ooc.get(ps.getName())){
					ps.sendMessage(prefix+ChatColor.GRAY+p.getName()+": "+ChatColor.WHITE+msg);
					h++;
				}
				continue;
			}

			//Check if all
			if (distance==-2){
				ps.sendMessage(ChatColor.GRAY+p.getDisplayName()+": "+ChatColor.WHITE+msg);
				h++;
				continue;
			}

			//Check distances and world
			if (ps.getWorld() == p.getWorld()){
				if (ps.getLocation().distance(p.getLocation())<=distance){

					//If vanish is hooking respect vanished players
					if (vanishenabled){ 
						// Both vanished, or both visible: the listener hears it and it counts
						// toward h.
						if (isVanished(p) && isVanished(ps)){h++; ps.sendMessage(prefix+ChatColor.GRAY+p.getDisplayName()+": "+ChatColor.WHITE+msg); continue;}
						if (!isVanished(ps) && !isVanished(p)){h++; ps.sendMessage(prefix+ChatColor.GRAY+p.getDisplayName()+": "+ChatColor.WHITE+msg); continue;}
						// A vanished listener still hears a visible speaker, but is not counted in
						// h; a visible listener never hears a vanished speaker.
						if (isVanished(ps)) ps.sendMessage(prefix+ChatColor.GRAY+p.getDisplayName()+": "+ChatColor.WHITE+msg);
					}else{
						h++; ps.sendMessage(prefix+ChatColor.GRAY+p.getDisplayName()+": "+ChatColor.WHITE+msg);
					}

				}else if (main.listening.containsKey(ps.getName()) && main.isListening() && main.listening.get(ps.getName())){
					ps.sendMessage(ChatColor.GOLD+p.getDisplayName()+": "+ChatColor.WHITE+msg);
				}

			}

		}
		String whoheard="";
		// Example: with the notice on and 3 hearers, the echo is prefixed with (3).
		if (getWhoheard(p)){
			whoheard=("("+h+")");
		}


		// OOC echoes use the account name, matching what OOC listeners see; other modes use the
		// display name.
		if (distance==-1){
			p.sendRawMessage(prefix+whoheard+ChatColor.GRAY+p.getName()+": "+ChatColor.WHITE+msg);
		}else{
			p.sendMessage(prefix+whoheard+ChatColor.GRAY+p.getDisplayName()+": "+ChatColor.WHITE+msg);
		}

		// h is 0 when nobody else heard the message, including when the speaker is alone online.
		if (h==0){
			p.sendMessage(ChatColor.DARK_GRAY+main.config.chatNoOneHeardYou);
		}

		if (main.config.chatlog){
			String tolog;
			if (distance == -1){
				tolog = (ChatColor.stripColor(prefix+whoheard+p.getName()+": "+msg));
			}else{
				tolog = (ChatColor.stripColor(prefix+whoheard+p.getDisplayName()+": "+msg));
			}
			main.log.info(tolog);
		}

	}

	/**
	 * Colors quoted parts of msg white, wrapped in quotation marks,
	 * and the parts outside quotation marks in the emote text color.
	 * @param msg String to parse
	 * @return the colored message
	 */
	private static String colorQuotationMark(String msg){
		String[] cutstring = StringUtils.splitByWholeSeparator(msg, "\"");

		int div = 1;
		if (msg.startsWith("\"")) div=0;

		msg="";
		for (int i = 0; i< cutstring.length; i++){
			// div picks which pieces are quoted: a message opening with a quote makes even pieces
			// quoted, otherwise odd ones. Example: say "hi" now splits to [say , hi,  now], so
			// piece 1 becomes white "hi".
			if (i%2==div){
				if (!cutstring[i].isEmpty()){
					cutstring[i] = ChatColor.WHITE+"\""+cutstring[i]+"\"";
				}else{
					// An empty quoted piece gets only an opening mark in white.
					cutstring[i] = ChatColor.WHITE+"\"";
				}
			}else{
				cutstring[i] = chatEmoteTextColor+cutstring[i];
			}
			msg+=cutstring[i];
		}
		return msg;
	}




	public void ooc(Player p, String msg){
		String prefix="";

		//Add hooks prefix
		if (main.config.chathookGM){
			// Any failure from the prefix hook leaves whatever prefix was set so far, so OOC chat
			// still goes out.
			try{ //Prevent any error
				prefix = (main.getGMhook().getPrefix(p));
				//Set color if has any
				prefix =  ChatColor.translateAlternateColorCodes('&',prefix);
			}catch (Exception e){}
		}

		sendRpMessage(p, ChatColor.DARK_GRAY+"(OOC)"+prefix, msg, -1);
	}

	public void rp(Player p, String msg){
		sendRpMessage(p,"",msg,distance_rp);
	}

	public void shout(Player p, String msg){
		sendRpMessage(p,(colorshout+"(SHOUT)"), msg, distance_shout);
	}

	public void whisper(Player p, String msg){
		sendRpMessage(p,(colorwhisper+"(WHISPER)"),msg,distance_whisper);
	}

	public void all(Player p, String msg){
		sendRpMessage(p, "", msg, -2);
	}

	public void sendPlayersMessage(Player player, String msg){
		// Modes 0, 2, 3 and 4 pass through the drunk filter; OOC (1) keeps the text as typed. Any
		// other mode sends nothing.
		int mode = main.chat_mode.get(player.getName());
		switch (mode){
		case 0://Talk
			//Check if drunk
			msg =  convertAleEffects(player, msg);
			rp(player, msg);
			break;
		case 1://Ooc
			ooc(player, msg);
			break;
		case 2://Whisper
			//Check if drunk
			msg =  convertAleEffects(player, msg);
			whisper(player, msg);
			break;
		case 3://Shout
			//Check if drunk
			msg =  convertAleEffects(player, msg);
			shout(player, msg);
			break;
		case 4://All
			//Check if drunk
			msg =  convertAleEffects(player, msg);
			all(player, msg);
			break;
		}
	}

	/** Converts String as if Player was drunk.
	 */
	private String convertAleEffects(Player p, String msg){
		if (main.config.drinks){
			if (Drink.getDrunk(p) >0){
				//Yes player is drunk
				int m = Drink.drunk.get(p);

				// Add hic 50% of players chat
				if (Math.random() < 0.5){
					msg+="...hic!";
				}

				//Turn sh into s
				if (m > 3){
					msg = StringUtils.replace(msg, "sh", "s");

					//Turn all s into sh
					msg = StringUtils.replace(msg, "s", "sh");
				}
			}
		}
		return msg;
	}

	public static String argsToString(String[] args, int offset){
		// Needs offset < args.length, or indexing throws; words from offset on are joined with
		// single spaces.
		String msg = args[0+offset];
		if (args.length>1+offset){
			for (int x= 1+offset; x< args.length; x++){
				msg+=" "+args[x];
			}
			return msg;
		}else{
			return msg;
		}
	}


	public boolean isInOoc(Player p){
		// Players with no entry count as not in OOC.
		if (main.chat_ooc.containsKey(p.getName())){
			return main.chat_ooc.get(p.getName());
		}else{
			return false;
		}
	}

	public void sendToOoc(String msg){

		for (Player ps : main.OnlinePlayers){
			if (isInOoc(ps)){
				ps.sendMessage(ChatColor.DARK_GRAY+"(OOC)"+ChatColor.GRAY+msg);
			}
		}
		main.log.info(msg);
	}

	public void listen(CommandSender sender){
		if (sender.hasPermission("rp.listen")){
			// Toggles the flag; the first use turns listening on and also explains the gold color.
			if (main.listening.containsKey(sender.getName())){
				if (main.listening.get(sender.getName())){
					main.listening.put(sender.getName(), false);
					sender.sendMessage(ChatColor.DARK_GREEN + "You are once again naive.");
				}else{
					main.listening.put(sender.getName(), true);
					sender.sendMessage(ChatColor.DARK_GREEN + "You are all-knowing! You can sense all emotes.");
				}
			}else{
				main.listening.put(sender.getName(), true);
				sender.sendMessage(ChatColor.DARK_GREEN + "You are all-knowing! You can sense all emotes.");
				sender.sendMessage(ChatColor.DARK_GREEN + "Emotes out of your range will appear gold.");
			}
		}
	}

	/** Returns if sends amount of players heard message when anyone talks
	 * @param p
	 * @return
	 */
	public boolean getWhoheard(Player p){
		// Players who never set the option do not get the hearer count.
		if (whoheard.containsKey(p.getName()) && whoheard.get(p.getName())){
			return true;
		}else{
			return false;
		}
	}


	private HashMap<String, Boolean> whoheard = new HashMap<String, Boolean>();
	/** Sets whether sender is told how many players heard
	 * their messages.
	 * 
	 * @param sender
	 * @param whoheard
	 */
	public void setWhoheard(Player sender, boolean whoheard){
		this.whoheard.put(sender.getName(), whoheard);
		sender.sendMessage(ChatColor.DARK_GREEN + "Who heard it notice: "+whoheard);
	}

	public void oocServer(String msg){
		int h = 0;
		for (Player ps : main.OnlinePlayers){
			// Unlike isInOoc, this needs an entry for every online player.
			if (main.chat_ooc.get(ps.getName())){
				ps.sendMessage(ChatColor.DARK_GRAY+"(OOC)"+ChatColor.DARK_PURPLE+"[Server]"+ChatColor.GRAY+"Server: "+ChatColor.WHITE+msg);
				h++;
			}
		}
		main.log.info(ChatColor.stripColor(ChatColor.DARK_GRAY+"(OOC)"+"("+h+")"+ChatColor.DARK_PURPLE+"[Server]"+ChatColor.GRAY+"Server: "+ChatColor.WHITE+msg));
	}

	public void admin(CommandSender sender, String msg){
		String sendername;
		if (sender instanceof Player){ sendername = sender.getName();} else 
		{sendername = "Console";}

		String tosend = (ChatColor.DARK_GRAY+"("+ChatColor.GOLD+"OP"+ChatColor.DARK_GRAY+")"+ChatColor.GRAY+sendername+": "+ChatColor.WHITE+ChatColor.translateAlternateColorCodes('&', msg));

		for (Player ps : main.OnlinePlayers){
			// The sender is left out here and always gets one copy below, even without rp.admin.
			if (ps.hasPermission("rp.admin") && ps!=sender){
				ps.sendMessage(tosend);
			}	
		}
		// Non-player senders get the text with color codes stripped.
		if (!(sender instanceof Player)) tosend = ChatColor.stripColor(tosend);
		sender.sendMessage(tosend);
	}

}
