/*
 * Routes player chat into roleplay channels chosen by a per-player mode number kept in the main
 * plugin, delivering each line to nearby players, to every player, or to those with OOC chat
 * shown. The chat listener first lets the emote handler take the message, then cancels the normal
 * broadcast and calls sendPlayersMessage, which picks a channel method that ends in sendRpMessage.
 * sendRpMessage counts who received the line, can show that count to the sender, and writes the
 * line to the log when chat logging is on. The three distances are static and are copied from the
 * config in the constructor, so the most recently built instance sets them for every caller.
 */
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
	private RoleplayMain main; private Emote emote;

	public Chat(RoleplayMain plugin) {
	main = plugin; emote = main.emote;
	plugin.getServer().getPluginManager().registerEvents(this, plugin);
	// Distances are read once here, so later config changes have no effect until a new instance is
	// built.
	distance_rp=main.config.chat_distance_talk;
	distance_shout=main.config.chat_distance_shout;
	distance_whisper=main.config.chat_distance_whisper;
	}
	
	public static boolean enabled = true;
	
	public static int distance_whisper;
	public static int distance_rp; 
	public static int distance_shout;
	public static String whisperdistancePATH = "rp-distance-whisper";
	public static String talkdistancePATH = "rp-distance-talk";
	public static String shoutdistancePATH = "rp-distance-shout";
	
	/**
	 * Names of vanished players who have already seen the vanish warning, so the warning appears
	 * once per name for this instance.
	 */
	private ArrayList<String> notifiedaboutvanish = new ArrayList<String>();
	
	public static ChatColor chatEmoteColor = ChatColor.YELLOW;
	public static ChatColor chatEmoteTextColor = ChatColor.GREEN;
	public static ChatColor colorshout = ChatColor.DARK_RED;
	public static ChatColor colorwhisper = ChatColor.BLUE;

	@EventHandler
	public void ChatEvent(PlayerChatEvent event) {
	String msg = event.getMessage();
	Player p = event.getPlayer();
	// An emote-consumed message stops here whether or not channel chat is enabled.
	if (emote.chat(p, msg)) { event.setCancelled(true); return; }
	if (enabled) {
	// Cancelling prevents the server's default broadcast from duplicating the channel delivery;
	// when disabled, the event passes through untouched.
	event.setCancelled(true);
		if (!main.chat_mode.containsKey(p.getName())) {
			// sendPlayersMessage unboxes this map's value, so every speaker needs an entry before
			// it is called; first-time speakers default to OOC.
			main.chat_mode.put(p.getName(), 1); //1 means OOC
			p.sendMessage(ChatColor.DARK_GRAY + "You are talking Out of Character.");
			p.sendMessage(ChatColor.BLUE + "To switch to roleplay chat, type /t, /w or /s.");
			p.sendMessage(ChatColor.BLUE +"You may switch back to this with /ooc");
			p.sendMessage(ChatColor.BLUE +"If you ever need to hide OOC messages, type /toggleooc");
		}
	sendPlayersMessage(event.getPlayer(), msg);
	}
	}
	/**
	 * Distance -1 sends OOC to players whose chat_ooc flag is true, -2 sends to every player, and
	 * any other value is a block radius within the sender's world; h counts the recipients, and
	 * the sender is never one of them.
	 */
	public void sendRpMessage(Player p, String prefix, String msg, int distance) {
		if (msg == null || msg == "") { return; }
		int h = 0;
		// Quotes are recoloured only for non-OOC chat and only when the sender's chat_style is 1;
		// the lookup unboxes, so the sender needs an entry.
		if (distance != -1 && main.chat_style.get(p.getName()) == 1 && ( chatEmoteTextColor != null)) { msg = Chat.colorQuotationMark(msg); }

		boolean vanishenabled = main.config.chathookVANISH;
		
		if (isVanished(p) && !notifiedaboutvanish.contains(p.getName())) { p.sendMessage(ChatColor.DARK_GRAY + "Take note: Unvanished players cannot hear you while you talk vanished. But vanished players can."); notifiedaboutvanish.add(p.getName()); }
		
		for (Player ps : main.OnlinePlayers) {
		if (ps == p) {/* No point in this */} else {
		if (distance == -1) {
		if (main.chat_ooc.get(ps.getName())) { ps.sendMessage(prefix + ChatColor.GRAY + p.getName() + ": " + ChatColor.WHITE + msg); h++; }
		} else if (distance == -2) { //Server message.
		ps.sendMessage(ChatColor.GRAY + p.getDisplayName() + ": " + ChatColor.WHITE + msg); h++;
		} else {
		if (ps.getWorld() == p.getWorld()) {
		if(ps.getLocation().distance(p.getLocation()) <= distance) {
		// With the vanish hook on, a line goes to a listener when both are vanished or both
		// visible, and those count in h; a vanished listener also hears a visible speaker but is
		// not counted, while a visible listener never hears a vanished one.
		if (vanishenabled) {
		if (isVanished(p) && isVanished(ps)) { h++; ps.sendMessage(prefix + ChatColor.GRAY + p.getDisplayName() + ": " + ChatColor.WHITE + msg);
		} else if (!isVanished(ps) && (!isVanished(p))) { h++; ps.sendMessage(prefix + ChatColor.GRAY + p.getDisplayName() + ": " + ChatColor.WHITE + msg);
		} else if (isVanished(ps)) { ps.sendMessage(prefix + ChatColor.GRAY + p.getDisplayName() + ": " + ChatColor.WHITE + msg); } //is vanished and not invisible person
		} else {
		h++; ps.sendMessage(prefix + ChatColor.GRAY + p.getDisplayName() + ": " + ChatColor.WHITE + msg);
		}
		} else if (main.listening.containsKey(ps.getName()) && main.isListening()) { if (main.listening.get(ps.getName())) { ps.sendMessage(ChatColor.GOLD + p.getDisplayName() + ": " + ChatColor.WHITE + msg); }}}}}}
		String whoheard = "";
		if (getWhoheard(p)) { whoheard = "(" + h + ")"; }
		// OOC lines show the account name and go out raw; every other channel uses the display
		// name.
		if (distance == -1) { p.sendRawMessage(prefix + whoheard + ChatColor.GRAY + p.getName() + ": " + ChatColor.WHITE + msg); } else {
		p.sendMessage(prefix + whoheard + ChatColor.GRAY + p.getDisplayName() + ": " + ChatColor.WHITE + msg); }
		if (h == 0) { p.sendMessage(ChatColor.DARK_GRAY + main.config.chatNoOneHeardYou); }
		if (main.config.chatlog) {
		String tolog;
		// Colour codes are stripped so the log holds plain text.
		if (distance == -1) { tolog = ChatColor.stripColor(prefix + whoheard + p.getName() + ": " + msg); }
		else { tolog = ChatColor.stripColor(prefix + whoheard + p.getDisplayName() + ": " + msg); }
		main.log.info(tolog); }
	}
	
	private static String colorQuotationMark(String msg) {
	// Segments alternate between outside and inside quotes; for example 'waves "hello" twice'
	// splits into "waves ", "hello", " twice", and with div 1 only "hello" is wrapped in white
	// quotes while the other two take the emote text colour.
	String[] cutstring= org.apache.commons.lang.StringUtils.splitByWholeSeparator(msg, "\"");
	int div = 1;
	// A leading quote puts the first quoted segment at index 0, so the parity flips.
	if (msg.startsWith("\"")) { div = 0; }
	msg = "";
	for (int i = 0; i < cutstring.length; i++) {
		if ( (i % 2 )== div) {
		if (!cutstring[i].isEmpty()) { cutstring[i] = ChatColor.WHITE + "\"" + cutstring[i] + "\""; }
		else { cutstring[i] = ChatColor.WHITE + "\""; }
		} else { cutstring[i] = Chat.chatEmoteTextColor + cutstring[i]; }
		msg+=cutstring[i];
	}
	return msg;
	}
	
	/**
	 * If the group-manager hook throws for any reason, the prefix stays empty and the message is
	 * still sent.
	 */
	public void ooc(Player p, String msg) {
		String prefix = "";
		if (main.config.chathookGM) {
			try {
				prefix = main.getGMhook().getPrefix(p);
				prefix = ChatColor.translateAlternateColorCodes('&', prefix);
			} catch (Exception e) { };
		}
		sendRpMessage(p, ChatColor.DARK_GRAY + "(OOC)" + prefix, msg, -1);
	}
	
	public void rp(Player p, String msg) {
	sendRpMessage(p, "", msg, distance_rp);
	}
	public void shout(Player p, String msg) {
	sendRpMessage(p, colorshout + "(SHOUT)", msg, distance_shout);
	}
	public void whisper(Player p, String msg) {
	sendRpMessage(p, colorwhisper + "(WHISPER)", msg, distance_whisper);
	}
	public void all(Player p, String msg) {
	sendRpMessage(p, "", msg, -2);
	}
	
	public void sendPlayersMessage(Player player, String msg) {
		// Mode 0 is talk, 1 OOC, 2 whisper, 3 shout, and 4 all; drunk effects apply to every mode
		// but OOC, and unknown modes drop the message silently.
		int mode = main.chat_mode.get(player.getName());
			
		switch (mode) {
		case 0: msg = convertAleEffects(player, msg); rp(player, msg); break;
		case 1:	ooc(player, msg); 		break;
		case 2: msg = convertAleEffects(player, msg); whisper(player, msg); break;
		case 3: msg = convertAleEffects(player, msg); shout(player, msg); break;
		case 4: msg = convertAleEffects(player, msg); all(player, msg); break;
		default: 		break;
		}
		}

		private String convertAleEffects(Player p, String msg) {
			// At drunk level above 3, "sh" becomes "s" before every "s" becomes "sh", so "she
			// sees" goes to "se sees" and then to "she sheesh"; a hiccup is added half the time.
			if (main.config.drinks) { if (Drink.drunk.get(p) > 0) {
				int m = Drink.drunk.get(p);
				if (Math.random() < 0.5) { msg+="...hic!"; }
				if (m>3) {
				msg = StringUtils.replace(msg, "sh", "s");
				msg = StringUtils.replace(msg, "s", "sh"); }
			} }
			return msg;
		}

	/**
	 * Joins args from offset on with single spaces, so {"w","hi","there"} with offset 1 gives "hi
	 * there"; args[offset] must exist.
	 */
	public static String argsToString(String[] args, int offset) {
	String msg = args[0 + offset];
	if (args.length > 1 + offset) {
	for (int x = 1 + offset; x < args.length; x++)
	{
	msg += " " + args[x];
	}
	}
	return msg;
	}


	public static boolean isEnabled() { return enabled; }
	/**
	 * A player with no entry counts as not showing OOC.
	 */
	public boolean isInOoc(Player p) {
	if (main.chat_ooc.containsKey(p.getName())) { return main.chat_ooc.get(p.getName()); } else {
	return false; }
	}
	public void sendToOoc(String msg) { for (Player ps : main.OnlinePlayers) { if (isInOoc(ps)) {
	ps.sendMessage(ChatColor.DARK_GRAY + "(OOC)" + ChatColor.GRAY + msg); } }
	main.log.info(msg); }
	/**
	 * Toggles the flag for senders with rp.listen; the first use sets it on and also explains the
	 * gold colour.
	 */
	public void listen(CommandSender sender) {
	if (sender.hasPermission("rp.listen")) {
	if (main.listening.containsKey(sender.getName())) { if (main.listening.get(sender.getName())) {
	main.listening.put(sender.getName(), false);
	sender.sendMessage(ChatColor.DARK_GREEN + "You are once again naive.");} else {
	main.listening.put(sender.getName(), true);
	sender.sendMessage(ChatColor.DARK_GREEN + "You are all-knowing! You can sense all emotes."); }
	} else {
	main.listening.put(sender.getName(), true);
	sender.sendMessage(ChatColor.DARK_GREEN + "You are all-knowing! You can sense all emotes.");
	sender.sendMessage(ChatColor.DARK_GREEN + "Emotes out of your range will appear gold.");
	}}}
	/**
	 * Missing or false entries both mean the count is not shown.
	 */
	public boolean getWhoheard(Player p) { if (whoheard.containsKey(p.getName())) { if (whoheard.get(p.getName()) == true ) { return true; }} return false; }
	private HashMap<String, Boolean> whoheard = new HashMap<String, Boolean>();
	public void setWhoheard(Player sender, boolean whoheard) { this.whoheard.put(sender.getName(), whoheard); sender.sendMessage(ChatColor.DARK_GREEN + "Who heard it notice: " + whoheard); }
	public void oocServer(String msg) {
	int h = 0;
	for (Player ps : main.OnlinePlayers) {
		if (main.chat_ooc.get(ps.getName())) {
		ps.sendMessage(ChatColor.DARK_GRAY + "(OOC)" + ChatColor.DARK_PURPLE + "[Server]" + ChatColor.GRAY + "Server: " + ChatColor.WHITE + msg); h++; }
		}
	// The recipient count appears only in the log line.
	main.log.info(ChatColor.stripColor(ChatColor.DARK_GRAY + "(OOC)(" + h + ")" + ChatColor.DARK_PURPLE + "[Server]" + ChatColor.GRAY + "Server: " + ChatColor.WHITE + msg));
	}
	public void admin(CommandSender sender, String msg) {
	String sendername; if (sender instanceof Player) { sendername = sender.getName(); } else { sendername = "Console"; };
	String tosend = ChatColor.DARK_GRAY + "(" + ChatColor.GOLD + "OP" + ChatColor.DARK_GRAY + ")" + ChatColor.GRAY + sendername + ": " + ChatColor.WHITE + ChatColor.translateAlternateColorCodes('&',msg);;

	for (Player ps : main.OnlinePlayers) {
		// The sender is skipped here and instead receives one copy below; the console copy has its
		// colour codes stripped.
		if (ps.hasPermission("rp.admin") && (ps != sender)) {
		ps.sendMessage(tosend); }
		}
	if (!(sender instanceof Player)) { tosend = ChatColor.stripColor(tosend); }
	sender.sendMessage(tosend);
	}
}
