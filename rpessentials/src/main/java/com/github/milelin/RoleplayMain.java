/*
 * Runs a roleplay toolkit plugin for Bukkit. On enable it makes the plugin and data folders,
 * builds each feature object that the config switches on, and reloads per-player chat settings and
 * partners from .dat files. On disable it writes the config and those same files back. Feature
 * objects are handed this instance; TimeTick, for one, reads config from it, so onEnable must
 * assign config before building them and must build card and partner before their data is loaded.
 * onCommand is one dispatcher that checks feature switches and permissions, then routes each known
 * command name to a feature object or to a local helper such as hide, emote or rpMenu.
 */
package com.github.milelin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class RoleplayMain extends JavaPlugin {
	File file;

	World world;

	Logger log = Logger.getLogger("Minecraft");

	RoleplayListener characterlistener;

	Drink drinks;

	Config config;

	public CharacterCard card;
	public Emote emote;
	public Plague plague;
	public Partner partner;
	public Chat chat;
	public GMhook gmhook;

	// Custom Plugin Info
	public static final String name = "RP Essentials";
	public static final String version = "1.0.0";
	public static final String fullname = name + " " + version;
	/**
	 * Global switch read by both static debug methods; in this class it changes only through /rp
	 * debug via setDebug.
	 */
	public static boolean debug = false;

	// Config Options
	public static final boolean islistening = true;
	// Read by OldChat
	public static boolean emotetowholeserv = false;
	public static boolean logcaster = false;
	public static String chatlog = "";
	public static ArrayList<String> emotelog = new ArrayList<String>();
	// Maps
	public HashMap<String, Boolean> listening = new HashMap<String, Boolean>();
	/**
	 * Player name to active chat, as set by the no-argument forms of the chat commands: 0 talk
	 * (/t), 1 OOC (/ooc), 2 whisper (/w), 3 shout (/s), 4 everywhere (/all).
	 */
	public HashMap<String, Integer> chat_mode = new HashMap<String, Integer>();
	/**
	 * Player name to RP chat style: 1 is Quotation and 0 Default; /chatstyle flips between them.
	 */
	public HashMap<String, Integer> chat_style = new HashMap<String, Integer>();
	/**
	 * Player name to whether OOC chat is switched on for them; /ooc neither sends nor changes mode
	 * unless this is true.
	 */
	public HashMap<String, Boolean> chat_ooc = new HashMap<String, Boolean>();

	public ArrayList<Player> CheckedPlayers = new ArrayList<Player>();

	/**
	 * sneakingP and sneakingL are kept in step by hide and clearLP: the list holds hidden players,
	 * the map holds, by name, the block-aligned spot where each one hid.
	 */
	public ArrayList<Player> sneakingP = new ArrayList<Player>();
	public HashMap<String, Location> sneakingL = new HashMap<String, Location>();

	/**
	 * Snapshot of the online players, rebuilt at the end of every onEnable.
	 */
	public ArrayList<Player> OnlinePlayers = new ArrayList<Player>();

	// Save data!
	private void saveData() {
		try {
			if (card != null) {
				card.saveAll();
			}

			DataClass.save(listening, getDataFile() + "/listeners.dat");
			DataClass.save(chat_mode, getDataFile() + "/chatmode.dat");
			DataClass.save(chat_ooc, getDataFile() + "/chatooc.dat");
			DataClass.save(chat_style, getDataFile() + "/chatstyle.dat");
			if (partner != null) {
				DataClass.save(partner.partner_map, getDataFile() + "/partners.dat");
			}

		} catch (Exception e) {
			log.severe(RoleplayMain.fullname + "Could not save data!");
		}
	}

	/**
	 * The config is saved in its own try so that a config failure still lets saveData run
	 * afterwards.
	 */
	public void onDisable() {
		log.info("RP Essentials Plugin disabled. Saving data.");
		try {
			config.saveConfig();
		} catch (Exception e) {
			log.severe(RoleplayMain.fullname + "Could not save configuration");
		}

		saveData();
	}

	public void onEnable() {
		// On a first run, saveData writes the still-empty maps right after the folders are made;
		// card and partner are null at this point.
		if (!getDataFolder().exists()) {
			this.createPluginDirectory();
			this.createDataDirectory();
			saveData();
		} else {
			this.createPluginDirectory();
			this.createDataDirectory();
		}

		try {
			// Failures while preparing the data paths are printed and startup carries on.
			loadShit();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Config
		this.config = new Config(this);

		if (config.chathookGM) {
			gmhook = new GMhook(this);
		}

		if (config.drinks) {
			drinks = new Drink(this); // Drinks
		}
		if (config.emote) {
			emote = new Emote(this);
		}
		if (config.plague) {
			plague = new Plague(this); // Plagues
		}
		characterlistener = new RoleplayListener(this); // Character listener
		// Passes the configured hide time on to the listener.
		characterlistener.time = config.hidetime;
		new Afk(this); // AFK tracker
		if (config.chat) {
			chat = new Chat(this);
		}

		if (config.partner) {
			partner = new Partner(this); // Partner system
		}
		// Unlike the optional features, card is always built, so the character commands always
		// have it after enable.
		card = new CharacterCard(this); // Character Card
		if (config.worldtime) {
			new TimeTick(this); // Time tick giver
		}
		// Cleared first so a re-enable through /rp reload does not keep entries from the previous
		// run.
		OnlinePlayers.clear();
		for (Player p : getServer().getOnlinePlayers()) {
			OnlinePlayers.add(p);
		}

		try {
			// Each load is handed the current map and its result replaces the field, after the
			// feature objects already exist.
			listening = (HashMap<String, Boolean>) DataClass.load(getDataFile() + "/listeners.dat", listening);
			chat_mode = (HashMap<String, Integer>) DataClass.load(getDataFile() + "/chatmode.dat", chat_mode);
			chat_ooc = (HashMap<String, Boolean>) DataClass.load(getDataFile() + "/chatooc.dat", chat_ooc);
			chat_style = (HashMap<String, Integer>) DataClass.load(getDataFile() + "/chatstyle.dat", chat_style);
			// partner is only non-null when config.partner is set, and the existence check skips
			// the load while partners.dat is not yet in the data folder.
			if (config.partner && getDataFile("partners.dat", true) != null) {
				partner.partner_map = (HashMap) DataClass.load(getDataFile() + "/partners.dat", partner.partner_map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call makes sure the plugin folder exists; with mustAlreadyExist false the File objects
	 * are only built and the results dropped, so no file is created here.
	 */
	private void loadShit() throws Exception {
		getPluginFile(getDataFile() + "/ages.dat", false);
		getPluginFile(getDataFile() + "/descriptions.dat", false);
		getPluginFile(getDataFile() + "/genders.dat", false);
		getPluginFile(getDataFile() + "/displaynames.dat", false);
		getPluginFile(getDataFile() + "/races.dat", false);
		getPluginFile(getDataFile() + "/listeners.dat", false);
		getPluginFile(getDataFile() + "/chatmode.dat", false);
		getPluginFile(getDataFile() + "/chatooc.dat", false);
		getPluginFile(getDataFile() + "/chatstyle.dat", false);
		getPluginFile(getDataFile() + "/partners.dat", false);
	}

	/**
	 * Returns true when the command was handled or answered, including most refusals for missing
	 * permission; false goes back to the server for unknown names, some disabled features and
	 * branches that fall through.
	 */
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		String commandName = command.getName().toLowerCase();
		
		/*********
		 * START OF RP COMMANDS
		 *********/
		if (commandName.equalsIgnoreCase("resetchar")) {
			card.resetChar(sender, args);
			return true;
		
		} else if (commandName.equalsIgnoreCase("character")
				|| commandName.equalsIgnoreCase("char")) { // profile info
			card.character(sender, args); // Commands to check character info
			return true;

		} else if (commandName.equalsIgnoreCase("listen")) {
			if (config.chat) {
				chat.listen(sender); // Command to de/activate Chat History
				return true;
			}
			featuredisabled(sender);
			return false;

		} else if (commandName.equals("hide")) {
			if (config.hiding) {
				hide(sender, args); // Hide command for AFKing / just sitting in
									// public without looking dumb
			}
			return true;
		}
		
		/*////////////////
		 * Admin Rerolls
		 *////////////////
		else if (sender.hasPermission("rp.setchar")) {
			// Only reached with rp.setchar. A set command typed by someone without it skips this
			// block, matches nothing later and ends at the final return false.
			if (commandName.equalsIgnoreCase("setname")) {
				card.setName(sender, args); // Commands to reset profile info!
				return true;
			} else if (commandName.equalsIgnoreCase("setage")) {
				card.setAge(sender, args); // Commands to reset profile info!
				return true;
			} else if (commandName.equalsIgnoreCase("setgender")) {
				card.setGender(sender, args); // Commands to reset profile info!
				return true;
			} else if (commandName.equalsIgnoreCase("setinfo")) {
				card.setDescription(sender, args); // Commands to reset profile
				return true;
			} else if (commandName.equalsIgnoreCase("addinfo")) {
				card.addDescription(sender, args); // Commands to reset profile
				return true;
			} else if (commandName.equalsIgnoreCase("setrace")) {
				card.setrace(sender, args); // Commands to reset profile info!
				return true;
			}

		} if (commandName.equalsIgnoreCase("sober")) {
			if (sender instanceof Player) {
				if (sender.hasPermission("rp.admin")) {
					Drink.setDrunk((Player) sender, 0); // Command to reset drunkenness
					sender.sendMessage(Chat.chatEmoteColor + "You are now sober.");
				}
				return true;
			}

		} else if (commandName.equalsIgnoreCase("brew")) {
			if (!config.drinks) {
				featuredisabled(sender);
				return true;
			}
			if (sender instanceof Player && sender.hasPermission("rp.brew")) {
				drinks.brew((Player) sender, args);
				// Command to mix drinks
				return true;
			}

		} else if (commandName.equalsIgnoreCase("brewlist")) {
			if (!config.drinks) {
				featuredisabled(sender);
				return true;
			}
			if (sender.hasPermission("rp.brew")) {
				drinks.brewlist(sender); // Command to list drinks
				return true;
			}

		} else if (commandName.equalsIgnoreCase("rp")) {
			if (sender.hasPermission("rp.menu")) {
				rpMenu(sender, args); // menu command
			} else {
				sender.sendMessage(ChatColor.RED + "You don't have permission.");
				sender.sendMessage(ChatColor.RED + "If you wish to talk in roleplay, type /t");
			}
			return true;
		}

		/////////////
		// ABILITIES
		/////////////
		else if (commandName.equalsIgnoreCase("plague")) {
			if (sender.hasPermission("rp.menu")) {
				if (config.plague) {
					plague.plagueMenu(sender, args); // command to access
					// plagues!
				} else {
					featuredisabled(sender);
				}
			}
			return true;
		} else if (commandName.equalsIgnoreCase("serveremote")) {
			if (sender.hasPermission("rp.admin")) {
				serveremote(sender, args);
			}
			return true;
		} else if (commandName.equalsIgnoreCase("emote")) {
			if (sender.hasPermission("rp.admin")) {
				// Needs the radius plus at least one word; args[0] is the radius and emote sends
				// the rest. The cast and parseInt both sit in the try, so a non-numeric radius or
				// a console sender gets the usage error.
				if (args.length > 1) {
					try {
						int range = Integer.parseInt(args[0]);
						emote((Player) sender, args, range);
					} catch (Exception e) {
						sender.sendMessage("Something went wrong! Usage: /emote <radius distance> <msg>");
					}
				} else {
					sender.sendMessage("Usage: /emote <radius distance> <msg>");
				}
			}
			return true;
		} else if (commandName.equalsIgnoreCase("ooc")) {

			if (!config.chat) {
				featuredisabled(sender);
				return true;
			}
			if (!(sender instanceof Player)) {
				// Non-player senders skip the per-player OOC check and broadcast through
				// oocServer.
				chat.oocServer(Chat.argsToString(args, 0));
				return true;
			}

			if (chat_ooc.get(sender.getName()) == true) {
				if (args.length > 0) {
					if (chat_ooc.get(sender.getName()) == true) {
						chat.ooc((Player) sender, Chat.argsToString(args, 0));
					}
				} else {
					// No text given: later plain messages from this player go to OOC (mode 1).
					chat_mode.put(sender.getName(), 1);
					sender.sendMessage(ChatColor.DARK_GRAY + "You are now talking Out of Character (Global)");
				}
			} else {
				sender.sendMessage(ChatColor.RED + "To talk in OOC, first toggle it's visibility with /toggleooc.");
			}
			return true;
		}
		
		/*************///
		// START OF CHAT COMMANDS
		/*************///

		if (config.chat) {

			// These chats belong to a player, so other senders such as the console are refused.
			if (!(sender instanceof Player) && commandName.matches("all|t|w|s|toggleooc|chatstyle")) {
				sender.sendMessage(ChatColor.RED + "Sorry, only players can talk in this chat.");
				return true;
			}
			if (commandName.equalsIgnoreCase("all")) {
				if (sender.hasPermission("rp.admin")) {
					if (args.length > 0) {
						chat.all((Player) sender, Chat.argsToString(args, 0));
					} else {
						// Mode 4 can only be set by rp.admin holders; others get no reply.
						chat_mode.put(sender.getName(), 4);
						sender.sendMessage(ChatColor.AQUA + "You are now talking EVERYWHERE!");
					}
				}

				return true;
			} else if (commandName.equalsIgnoreCase("t")) { // sets to Talking
															// mode
				if (args.length > 0) {
					chat.rp((Player) sender, Chat.argsToString(args, 0));
				} else {
					chat_mode.put(sender.getName(), 0);
					sender.sendMessage(ChatColor.WHITE + "You are now talking (" + Chat.distance_rp + " blocks)");
				}

				return true;
			} else if (commandName.equalsIgnoreCase("a")) { // sets to Admin mode
				if (sender.hasPermission("rp.admin")) {

					if (args.length > 0) {
						chat.admin(sender, Chat.argsToString(args, 0));
					} else {
						// Admin chat has no mode number, so it is used one message at a time.
						sender.sendMessage(ChatColor.GRAY + "You can't join this chat, simply type /a <msg>.");
					}
				}

				return true;
			} else if (commandName.equalsIgnoreCase("w")) { // sets to
															// Whispering mode
				if (args.length > 0) {
					chat.whisper((Player) sender, Chat.argsToString(args, 0));
				} else {
					chat_mode.put(sender.getName(), 2);
					sender.sendMessage(ChatColor.BLUE + "You are now whispering (" + Chat.distance_whisper + " blocks)");
				}

				return true;
			} else if (commandName.equalsIgnoreCase("s")) { // sets to Shouting
															// mode
				if (args.length > 0) {

					chat.shout((Player) sender, Chat.argsToString(args, 0));
				} else {
					chat_mode.put(sender.getName(), 3);
					sender.sendMessage(ChatColor.GOLD + "You are now shouting (" + Chat.distance_shout + " blocks)");
				}

				return true;
			} else if (commandName.equalsIgnoreCase("toggleooc")) {
				if (chat_ooc.get(sender.getName())) {
					chat_ooc.put(sender.getName(), false);
					sender.sendMessage(ChatColor.GRAY + "OOC Chat: " + ChatColor.DARK_GRAY + "Disabled");
					// Leaving OOC while it is the active mode drops the player back to talk mode
					// 0, so the active mode never stays on a chat they have turned off.
					if (chat_mode.containsKey(sender.getName()) && chat_mode.get(sender.getName()) == 1) {
						chat_mode.put(sender.getName(), 0);
						sender.sendMessage(ChatColor.WHITE + "You are now talking (" + Chat.distance_rp + " blocks)");
					}
				} else {
					chat_ooc.put(sender.getName(), true);
					sender.sendMessage(ChatColor.GRAY + "OOC Chat: " + ChatColor.WHITE + "Enabled");
				}
				return true;
			} 
			else if (commandName.equalsIgnoreCase("listooc")) {
				// Each name is added with a leading ", " and the first comma is removed
				// afterwards: with players alpha and beta the text becomes "Players in OOC chat:
				// alpha, beta". With nobody in OOC only the header is sent.
				String msg = ChatColor.GRAY + "Players in OOC chat: ";
				
				for (Player p : getServer().getOnlinePlayers()) {
					if (chat.isInOoc(p)) {
						msg += ", " + p.getName();	
					}
				}
				msg = msg.replaceFirst(",", "");
				sender.sendMessage(msg);
				return true;
			} 
			else if (commandName.equalsIgnoreCase("chatstyle")) {
				// Stored 1 switches to 0 (Default); any other stored value switches to 1
				// (Quotation).
				if (chat_style.get(sender.getName()) == 1) {
					chat_style.put(sender.getName(), 0);
					sender.sendMessage(ChatColor.GRAY + "RP Chat Style: " + Chat.chatEmoteColor + "Default");
				} else {
					chat_style.put(sender.getName(), 1);
					sender.sendMessage(ChatColor.GRAY + "RP Chat Style: " + Chat.chatEmoteTextColor + "Quotation");
				}
				return true;
			}

		}

		/************
		 * PARTNERS
		 ************/
		if (commandName.equalsIgnoreCase("addpartner")) {
			if (!config.partner) {
				featuredisabled(sender);
				return false;
			}
			if (sender instanceof Player) {
				if (args.length > 0) {
					partner.addPartner((Player) sender, args[0]);

				} else {
					sender.sendMessage(ChatColor.RED + "Please enter a player name.");
				}
			} else {
				sender.sendMessage(ChatColor.RED + "Sorry, only player's can add partners. But I'll be your partner!");
			}

		} else if (commandName.equalsIgnoreCase("removepartner")) {
			if (!config.partner) {
				featuredisabled(sender);
				return false;
			}
			if (sender instanceof Player) {
				if (args.length > 0) {
					partner.removePartner((Player) sender, args[0]);
				} else {
					sender.sendMessage(ChatColor.RED + "Please enter a player name.");
				}
			} else {
				sender.sendMessage(ChatColor.RED + "Sorry, only player's can remove partners. I don't know why you'd want to. You're the console.");
			}

		} else if (commandName.equalsIgnoreCase("partnerlist")) {
			if (!config.partner) {
				featuredisabled(sender);
				return false;
			}

			if (args.length > 0) {

				// getPlayer only finds players who are online, so an offline name gets the
				// not-found reply.
				Player p = getServer().getPlayer(args[0]);

				if (p != null) {
					partner.listPartners(sender, p);
				} else {
					sender.sendMessage("Cannot find that player!");
				}

			} else {
				if (sender instanceof Player) {
					partner.listPartners(sender, (Player) sender);
				} else {
					sender.sendMessage(ChatColor.RED + "Sorry, but you don't have any partners. Type /partnerlist <player> instead.");
				}
			}

		} else if (commandName.equalsIgnoreCase("partner")) {
			if (config.partner) {
				partner.menu(sender, args);
			} else {
				featuredisabled(sender);
			}
			
		} else if (commandName.equalsIgnoreCase("toggletime")) {
			// Answers whether or not worldtime is enabled, since toggle is static and only flips
			// the shared flag.
			TimeTick.toggle(sender);
		} else {
			return false;
		}
		// Reached by the partner and toggletime branches, which do not return on their own.
		return true;
	}

	private void featuredisabled(CommandSender sender) {
		sender.sendMessage(ChatColor.RED + "This feature is currently disabled.");	
	}

	/**
	 * Sends to every online player within distance blocks of the sender, the sender included, then
	 * tells the sender who got it. With radius 10 and others at 4 and 15 blocks, the sender and
	 * the 4-block player receive it.
	 */
	private void emote(Player sender, String[] args, int distance) {
		String msg = Chat.argsToString(args, 1);
		ArrayList<String> players = new ArrayList<String>();

		for (Player p : getServer().getOnlinePlayers()) {
			if (p.getLocation().distance(sender.getLocation()) <= distance) {
				p.sendMessage(Chat.chatEmoteColor + msg);
				players.add(p.getName());
			}
		}

		String whoheardit = "Players who heard you: ";
		for (String p : players) {
			whoheardit += p + ", ";
		}
		sender.sendMessage(whoheardit);
	}

	/**
	 * Broadcasts the whole argument text in gold to everyone online, with no range and no sender
	 * name.
	 */
	private void serveremote(CommandSender sender, String[] args) {
		if (args.length > 0) {
			String msg = Chat.argsToString(args, 0);

			for (Player p : getServer().getOnlinePlayers()) {
				p.sendMessage(ChatColor.GOLD + msg);
			}
		} else {
			sender.sendMessage("Usage: /serveremote <msg>");
		}
	}

	private void rpMenu(CommandSender sender, String[] args) {
		// The three subcommands are separate ifs, each testing args[0]; an unmatched word does
		// nothing, and reload or debug without rp.admin is silently ignored.
		if (args.length > 0) {
			if (args[0].equalsIgnoreCase("reload") && sender.hasPermission("rp.admin")) {
				try {
					// Disabling runs onDisable, which saves config and data; enabling runs
					// onEnable, which reads them back.
					getServer().getPluginManager().disablePlugin(this);
					getServer().getPluginManager().enablePlugin(this);
				} catch (Exception e) {
					sender.sendMessage(ChatColor.RED + "Failed Miserably!");
				}
			}
			if (args[0].equalsIgnoreCase("debug") && sender.hasPermission("rp.admin")) {
				if (debug) {
					setDebug(false);
				} else {
					setDebug(true);
				}
			}
			if (args[0].equalsIgnoreCase("whoheard")) {
				if (config.chat) {
					// Flips the sender's who-heard flag by writing back the negation of its
					// current value; the sender is cast to Player.
					chat.setWhoheard((Player) sender, !chat.getWhoheard((Player) sender));
				} else {
					featuredisabled(sender);
				}
			}
		} else {
			sender.sendMessage(ChatColor.GREEN + fullname + " - By Quillmoor");
			if (sender.hasPermission("rp.admin")) {
				sender.sendMessage(ChatColor.BLUE + "/rp reload");
				sender.sendMessage(ChatColor.BLUE + "/rp debug");
				sender.sendMessage(ChatColor.BLUE + "/sober");
				sender.sendMessage(ChatColor.BLUE + "/plague");
				sender.sendMessage(ChatColor.BLUE + "/brew");
			}
			sender.sendMessage(ChatColor.AQUA + "/char - displays your character card!");
			sender.sendMessage(ChatColor.AQUA + "/hide - puts you into a sneak mode - Great for afking!");
			if (config.partner) {
				sender.sendMessage(ChatColor.AQUA + "/partner - shows partner commands");
			}
			if (config.chat) {
				sender.sendMessage(ChatColor.AQUA + "/chatstyle - switches between two common Roleplay Chat Styles");
				sender.sendMessage(ChatColor.AQUA + "/toggleooc - enters or leaves the OOC chat");
				sender.sendMessage(ChatColor.AQUA + "/listooc - lists players in the OOC chat");
				
				sender.sendMessage(ChatColor.DARK_GREEN + "Type the following without any arguments to switch to that chat:");
				sender.sendMessage(ChatColor.GREEN + "/t - Talk Chat (" + Chat.distance_rp + " block distance)");
				sender.sendMessage(ChatColor.GREEN + "/w - Whisper Chat (" + Chat.distance_whisper + " block distance)");
				sender.sendMessage(ChatColor.GREEN + "/s - Shout Chat (" + Chat.distance_shout + " block distance)");
				sender.sendMessage(ChatColor.GREEN + "/ooc - OOC Chat (Infinite Distance)");
			}
		}
	}

	private void setDebug(boolean b) {
		debug = b;
		if (b == true) {
			getServer().broadcastMessage(
					ChatColor.DARK_GRAY + RoleplayMain.name + " " + RoleplayMain.version + ": Debug ENABLED");
		} else {
			getServer().broadcastMessage(
					ChatColor.DARK_GRAY + RoleplayMain.name + " " + RoleplayMain.version + ": Debug DISABLED");
		}
	}

	/**
	 * True if the plugin folder already is a directory or mkdirs made it.
	 */
	private boolean createPluginDirectory() {
		File file = getDataFolder();
		if (!file.isDirectory()) {
			if (!file.mkdirs())
				return false;
		}
		return true;
	}

	/**
	 * Resolves filename under the plugin folder and never creates the file; returns null only if
	 * the folder can't be made, or if mustAlreadyExist is set and the file is absent.
	 */
	public File getPluginFile(String filename, boolean mustAlreadyExist) {
		if (createPluginDirectory()) {
			File file = new File(getDataFolder(), filename);
			if (!mustAlreadyExist) {
				return file;
			} else if (file.exists()) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Returns the data subfolder, creating it when needed, or null when it can't be made; callers
	 * append "/name.dat" to its path.
	 */
	public File getDataFile() {
		File file = new File(getDataFolder(), "/data");

		if (createDataDirectory()) {
			return file;
		}
		return null;
	}

	private boolean createDataDirectory() {
		File file = new File(getDataFolder(), "/data");
		if (!file.isDirectory()) {
			if (!file.mkdirs())
				return false;
		}
		return true;
	}

	/**
	 * Resolves filename inside the data subfolder but only ensures the plugin folder exists;
	 * onEnable has made the data folder before its one call here.
	 */
	public File getDataFile(String filename, boolean mustAlreadyExist) {
		if (createPluginDirectory()) {
			File file = new File(getDataFolder() + "/data", filename);
			if (!mustAlreadyExist) {
				return file;
			} else if (file.exists()) {
				return file;
			}
		}
		return null;
	}



	/**
	 * Toggles hiding: turning it on sets sneaking and records the player in both hiding
	 * collections, turning it off undoes both.
	 */
	public void hide(CommandSender sender, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Sorry, only players can hide.");
			return;
		}
		Player player = (Player) sender;
		if (sneakingP.contains(player)) {
			player.setSneaking(false);

			String chat = "Hiding: " + ChatColor.BLUE + "Disabled";
			player.sendMessage(chat);

			sneakingP.remove(player);
			sneakingL.remove(player.getName());
		} else {
			player.setSneaking(true);

			String chat = "Hiding: " + ChatColor.BLUE + "Enabled";

			player.sendMessage(chat);

			sneakingP.add(player);
			// getBlock().getLocation() snaps to whole block coordinates, so a player at (10.7, 64,
			// -3.2) is stored as (10, 64, -4).
			sneakingL.put(player.getName(), player.getLocation().getBlock().getLocation());
		}

	}

	/**
	 * Removes the player from both hiding collections together so they stay in step.
	 */
	public void clearLP(Player p) {
		sneakingL.remove(p.getName());
		sneakingP.remove(p);

	}

	/**
	 * Prints to standard output only while debug is on.
	 */
	public static void debug(String msg) {
		if (debug) {
			System.out.println(msg);
		}
	}

	/**
	 * Sends the message to that one player only while debug is on.
	 */
	public static void debug(Player p, String msg) {
		if (debug) {
			p.sendMessage(ChatColor.DARK_GRAY + "RP Debug: " + msg);
		}
	}

	public GMhook getGMhook() {
		return gmhook;
	}

	/**
	 * Always true, since it returns the constant islistening.
	 */
	public boolean isListening() {
		return islistening;
	}

}
