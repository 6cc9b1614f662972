/*
 * Keeps roleplay character cards (display name, age, gender, description and race) in maps keyed
 * by player account name. Command handlers fill these maps, and a sneaking right-click on another
 * player shows that player's card. The constructor loads the maps from .dat files in the plugin
 * data folder through DataClass. saveAll writes them back under the same file names, but it does
 * not write the first-seen map. Every command method except setGender casts the sender to Player,
 * so callers must pass a player.
 */
package com.github.milelin;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class CharacterCard implements Listener {

	RoleplayMain main;
	Config config;

	/**
	 * config is read from the plugin here, so it must be set on the plugin before this constructor
	 * runs.
	 */
	public CharacterCard(RoleplayMain plugin) {
		main = plugin;
		config = main.config;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		try {
			// A missing or unreadable file leaves its map empty; an unreadable one is logged.
			loadAll();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Keyed by the viewer's name. saveAll does not write it, so the warning shows again after a
	 * reload.
	 */
	public HashMap<String, Boolean> haschecked = new HashMap<String, Boolean>(); // Is this the first time seeing this player?
	public HashMap<String, Integer> setage = new HashMap<String, Integer>();
	public HashMap<String, String> setdescription = new HashMap<String, String>();
	public HashMap<String, Boolean> gender = new HashMap<String, Boolean>(); // is male?
	public HashMap<String, String> displayname = new HashMap<String, String>();
	public HashMap<String, String> race_map = new HashMap<String, String>();

	/**
	 * Keys are removed by the name exactly as typed, and lookups are case-sensitive against stored
	 * account names. The display name and gender survive the wipe.
	 */
	void resetChar(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		if (p.hasPermission("rp.resetchar")) {
			if (args.length > 0) {
				String firstArg = args[0];

				setage.remove(firstArg);
				setdescription.remove(firstArg);
				race_map.remove(firstArg);
				p.sendMessage(firstArg + "'s Character Card has been wiped.");
			} else {
				p.sendMessage(ChatColor.RED + "Please enter a name of a player.");

			}
		} else {
			p.sendMessage(ChatColor.RED + "Sorry, you don't have permissions.");
		}
		
	}
	@EventHandler
	public void showCard(PlayerInteractEntityEvent event) {
		Player p = event.getPlayer();
		// Only sneaking right-clicks on players show a card. Any other interaction does nothing
		// here.
		if ((event.getRightClicked().getType() == EntityType.PLAYER) && event.getPlayer().isSneaking()) {

			Player pc = (Player) event.getRightClicked();
			String pcname = pc.getName();
			String pcdisplay = getName(pc);
			p.sendMessage(ChatColor.BLUE + "~~" + pcname + "'s Character Card~~");
			// The metagame warning appears once per viewer, on their first card.
			if (!haschecked.containsKey(p.getName())) {
				p.sendMessage(ChatColor.DARK_RED + config.metagamewarning);
				haschecked.put(p.getName(), true);
			}
			// DisplayName
			if (hasName(pc)) {
				// getName already falls back to the account name, so both branches print the same
				// name.
				p.sendMessage("Name: " + ChatColor.WHITE + pcdisplay);
			} else {
				p.sendMessage("Name: " + ChatColor.WHITE + pcname);
			}
			// Age
			if (hasAge(pc)) {
				p.sendMessage("Age: " + getAge(pc));
			} else {
				p.sendMessage("Age: " + ChatColor.GRAY + "Not set.");
			} 
			//Gender
			if (hasGender(pc)) {
				p.sendMessage("Gender: " + getGender(pc));
			} else {
				p.sendMessage("Gender: " + ChatColor.GRAY + "Not set.");
			}
			//Description
			if (hasDescription(pc)) {
				p.sendMessage("Description: " + getDescription(pc));
			} else {
				p.sendMessage("Description:" + ChatColor.GRAY + "Not set.");
			} 
			//Race
			if (hasRace(pc)) {
				p.sendMessage("Race: " + getRace(pc));
			} else {
				p.sendMessage("Race: " + ChatColor.GRAY + "Not set.");
			}

		}
	}

	private boolean hasName(Player p) {
		if (displayname.containsKey(p.getName())) {
			return true;
		}
		return false;
	}
	private boolean hasRace(Player p) {
		if (race_map.containsKey(p.getName())) {
			return true;
		}
		return false;
	}
	private boolean hasAge(Player p) {
		if (setage.containsKey(p.getName())) {
			return true;
		}
		return false;
	}
	private boolean hasGender(Player p) {
		if (gender.containsKey(p.getName())) {
			return true;
		}
		return false;
	}
	private boolean hasDescription(Player p) {
		if (setdescription.containsKey(p.getName())) {
			return true;
		}
		return false;
	}
	public String getName(Player p) {
		if (displayname.containsKey(p.getName())) {
			return displayname.get(p.getName());
		}
		return p.getName();
	}
	/**
	 * Unboxing throws NullPointerException when no age is stored, so callers check hasAge first.
	 */
	public int getAge(Player p) {
		return setage.get(p.getName());
	}
	public String getRace(Player p) {
		return race_map.get(p.getName());
	}
	public String getDescription(Player p) {
		return setdescription.get(p.getName());
	}
	/**
	 * A player with no entry reads as "Hermaphrodite". character() prints its own hint text for
	 * that case instead of calling this.
	 */
	public String getGender(Player p) {
		if (hasGender(p)) {
			if (gender.get(p.getName())) {
				return "Male";
			} else {
				return "Female";
			}
		} else {
			return "Hermaphrodite";
		}
	}
	
	public void character(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		String pname = p.getName();
		p.sendMessage(ChatColor.BLUE + "~~Your Character Card~~");
		
		if (hasName(p)) {
			p.sendMessage("Name: " + getName(p));
		} else {
			p.sendMessage("Name: " + ChatColor.WHITE + pname + ". Set a roleplay name with /setname");
		}		
		if (hasAge(p)) {
			p.sendMessage("Age: " + getAge(p));
		} else {
			p.sendMessage("Age: " + ChatColor.GRAY + "Not set. Set with /setage");
		}
		if (hasGender(p)) {
			p.sendMessage("Gender: " + getGender(p));
		} else {
			p.sendMessage("Gender: " + ChatColor.GRAY + "Hermaphrodite. Change this with /setgender");
		}
		if (hasDescription(p)) {
			p.sendMessage("Description: " + getDescription(p));
		} else {
			p.sendMessage("Description: " + ChatColor.GRAY + "Not set. Set with /setinfo");
		}
		if (hasRace(p)) {
			p.sendMessage("Race: " + getRace(p));
		} else {
			p.sendMessage("Race: " + ChatColor.GRAY + "Not set. Set with /setrace");
		}
	}
	/**
	 * Only the first argument becomes the name. It is capped at 30 characters unless the player
	 * has rp.bypass. The uniqueness check is exact and case-sensitive, so "Aria" blocks "Aria" but
	 * not "aria". Re-entering one's own current name is also reported as taken.
	 */
	public void setName(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		if (args.length > 0) {
			String firstArg = args[0];
			if (firstArg.length() > 30 && !sender.hasPermission("rp.bypass")) {
				p.sendMessage(ChatColor.RED + "Woah, calm down. That name is too long.");
				return;
			}
			if (!displayname.containsValue(firstArg)) {
				p.setDisplayName(firstArg);
				displayname.put(p.getName(), firstArg);
				p.sendMessage(ChatColor.BLUE + "Character Name set.");
			} else {
				p.sendMessage(ChatColor.RED + "Sorry, that name is taken!");
			}
		} else {
			p.sendMessage(ChatColor.BLUE + "Your name is " + p.getDisplayName() + ".");
		}
	}
	public void setAge(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		String pname = p.getName();
		if (args.length > 0) {
			String firstArg = args[0];
			try {
				// Non-integers such as "abc" or "12.5" throw NumberFormatException, which the
				// catch below turns into an error message.
				Integer.parseInt(firstArg);
				int age = Integer.valueOf(firstArg);
				// rp.bypass skips both bounds, so zero, negative or oversized ages are accepted
				// for those players.
				if ((age <= config.maxage && age > 0) || sender.hasPermission("rp.bypass")) {
					setage.remove(pname);
					setage.put(pname, age);
					p.sendMessage(ChatColor.BLUE + "Character Age set.");
				} else {
					if (age <= 0) {
						p.sendMessage(ChatColor.RED + "You must have at least left your mother's womb.");
					} else {
						p.sendMessage(ChatColor.RED + "Maximum age: " + config.maxage);
					}
				}
			} catch (Exception e) {
				p.sendMessage(ChatColor.RED + "Sorry, please enter a valid integer.");
			}
		} else {
			if (setage.containsKey(pname)) {
				p.sendMessage(ChatColor.BLUE + "Your age is currently set to " + setage.get(pname) + ".");
			} else {
				p.sendMessage(ChatColor.RED + "Please enter a valid age.");
			}
		}
	}

	public void setDescription(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		String pname = p.getName();
		if (args.length > 0) {
			// The arguments are joined with a leading space, so ["tall","man"] is stored as " tall
			// man". No length limit applies here, unlike addDescription.
			String desc = "";
			for (int x = 0; x < args.length; x++) {
				desc = desc + " " + args[x];

			}
			setdescription.put(pname, desc);	
			p.sendMessage(ChatColor.BLUE + "Character Description set. You can add more with /addinfo");

		} else {
			p.sendMessage(ChatColor.BLUE + "Please enter a valid description.");
		}
	}
	public void addDescription(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		String pname = p.getName();
		// Extending requires an existing description from setDescription.
		if (setdescription.containsKey(pname)) {
			if (args.length > 0) {
				String desc = "";
				for (int x = 0; x < args.length; x++) {
					desc = desc + " " + args[x];
				}
				// The join adds one more space before the new part's own leading space. For
				// example, " tall man" plus ["scar"] becomes " tall man  scar". The 360-character
				// limit applies to this combined text.
				desc = setdescription.get(pname) + " " + desc;
				if (desc.length() >= 360 && !sender.hasPermission("rp.bypass")) {
					p.sendMessage(ChatColor.RED + "Sorry, your description is too long.");
					return;
				}
				setdescription.put(pname, desc);
				p.sendMessage(ChatColor.BLUE + "Character Description extended.");
			} else {
				p.sendMessage(ChatColor.BLUE + "Please enter a valid Description.");
			} 
		} else {
			p.sendMessage(ChatColor.RED + "You must first set your Description with /setinfo.");
		}
	}

	public void setrace(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		String pname = p.getName();
		
		// With no argument, the configured races are listed in lower case with the first letter
		// capitalized.
		if (args.length <= 0) {
			p.sendMessage(ChatColor.GRAY + "Available Races:");
			for (String s : config.races) {
				s = s.toLowerCase();
				s = StringUtils.capitalize(s);
				p.sendMessage("- " + s);
			}
			return;
		}	

		String firstArg = args[0];
		// Membership is tested on the upper-cased argument, so only entries held in upper case in
		// config.races can match.
		firstArg = firstArg.toUpperCase();
		if (!config.races.contains(firstArg) && !sender.hasPermission("rp.bypass")) {

			// Certain unlisted names get a fixed joke reply and an early return. Any other
			// unlisted name gets the generic rejection.
			if (firstArg.equalsIgnoreCase("Undead")) {
				if (p.getName().equalsIgnoreCase("Archmage_Velden")) {
					p.sendMessage(ChatColor.RED + "Velden, what are you thinking?");
					return;
				}
				p.sendMessage(ChatColor.RED + "You must be Velden to run this command.");
				return;
			}
			if (firstArg.equalsIgnoreCase("Ascended") ) {
				p.sendMessage(ChatColor.RED + "Sorry, this isn't Lord of the Craft.");
				return;
			}
			if (firstArg.equalsIgnoreCase("Notch") ) {
				p.sendMessage(ChatColor.RED + "All hail the creator!");
				return;
			}
			if (firstArg.equalsIgnoreCase("Admin") ) {
				p.sendMessage(ChatColor.RED + "Nice try.");
				return;
			}
			if (firstArg.equalsIgnoreCase("Jedi") ) {
				p.sendMessage(ChatColor.RED + "You do not have enough midichlorians to use this command.");
				return;
			}
			if (firstArg.equalsIgnoreCase("Blockhead") ) {
				p.sendMessage(ChatColor.RED + "You're already a blockhead.");
				return;
			}
			if (firstArg.equalsIgnoreCase("Wizard") ) {
				p.sendMessage(ChatColor.MAGIC + "You aren't skilled enough to become a wizard.");
				return;
			}
			p.sendMessage(ChatColor.RED + "That is not a valid race.");

		} else {
			// Stored in lower case with the first letter capitalized: "eLF" passes the check as
			// "ELF" and is stored as "Elf". With rp.bypass, any word is stored this way.
			firstArg = firstArg.toLowerCase();
			firstArg = StringUtils.capitalize(firstArg);

			race_map.put(pname, firstArg);	
			p.sendMessage(ChatColor.BLUE + "Race set to " + firstArg + ".");
		}

	}

	/**
	 * Any exception from DataClass.save propagates, and maps after the failing one are not
	 * written.
	 */
	public void saveAll() throws Exception {
		DataClass.save(setage, main.getDataFile() + "/ages.dat");
		DataClass.save(setdescription, main.getDataFile() + "/descriptions.dat");
		DataClass.save(gender, main.getDataFile() + "/genders.dat");
		DataClass.save(displayname, main.getDataFile() + "/displaynames.dat");
		DataClass.save(race_map, main.getDataFile() + "/races.dat");

	}

	@SuppressWarnings("unchecked")
	public void loadAll() throws Exception {
		// Each load replaces the map outright. If a file fails to load, only that map keeps its
		// earlier contents.
		setage = (HashMap<String, Integer>) DataClass.load(main.getDataFile() + "/ages.dat", setage);
		gender = (HashMap<String, Boolean>) DataClass.load(main.getDataFile() + "/genders.dat", gender);
		setdescription = (HashMap<String, String>) DataClass.load(main.getDataFile() + "/descriptions.dat", setdescription);
		displayname = (HashMap<String, String>) DataClass.load(main.getDataFile() + "/displaynames.dat", displayname);
		race_map = (HashMap<String, String>) DataClass.load(main.getDataFile() + "/races.dat", race_map);

	}

	/**
	 * true means male and false means female. Any other word leaves the stored gender unchanged.
	 */
	public void setGender(CommandSender sender, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			if (args.length > 0) {
				if (args[0].equalsIgnoreCase("male")) {
					gender.put(p.getName(), true);
					p.sendMessage(ChatColor.BLUE + "You are now a male!");
				} else if (args[0].equalsIgnoreCase("female")) {
					gender.put(p.getName(), false);				
					p.sendMessage(ChatColor.BLUE + "You are now a female!");

				} else {
					p.sendMessage(ChatColor.RED + "This is probably the most simple command. How could you fail at it!?");
				}
			} else {
				p.sendMessage("/setgender <gender>");
			}
		} else {
			sender.sendMessage("You already have a gender: Server!");
		}
	}
}
