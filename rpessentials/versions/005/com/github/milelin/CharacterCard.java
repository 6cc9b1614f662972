/*
 * Keeps per-player roleplay character cards in six maps keyed by the player's account name, fills
 * them from command handlers, and prints a card either to its owner (character) or to another
 * player who sneaks and right-clicks them (showCard). The constructor registers the listener and
 * then loads five of the maps from .dat files through DataClass; saveAll writes the same five
 * back, while haschecked lives only in memory. Labels and the title come from Config fields, and
 * each has* check decides between the stored value and a gray "Not set." line. Every command
 * handler except setGender casts the sender to Player, so callers must pass a player.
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
	 * Static, so every instance shares one heading colour; showCard uses it for every label, while
	 * character uses it only for the title.
	 */
	public static ChatColor color = ChatColor.BLUE;

	public CharacterCard(RoleplayMain main) {
		this.main = main;
		this.config = main.config;
		// Registration happens before loading, so events can arrive while the maps still hold
		// their empty initial values.
		main.getServer().getPluginManager().registerEvents(this, main);
		try {
			// A map whose file is missing or fails to load keeps its empty initial value, and the
			// other maps still load; an unreadable file is logged.
			this.loadAll();
		} catch (Exception e) {
		}
	}

	// Data on players
	public HashMap<String, Boolean> haschecked = new HashMap<String, Boolean>();
	public HashMap<String, Integer> setage = new HashMap<String, Integer>();
	public HashMap<String, String> setdescription = new HashMap<String, String>();
	/**
	 * True means male and false means female; a missing key makes getGender return
	 * "Hermaphrodite".
	 */
	public HashMap<String, Boolean> gender = new HashMap<String, Boolean>();
	/**
	 * setName scans the values here to keep custom names unique across players.
	 */
	public HashMap<String, String> displayname = new HashMap<String, String>();
	/**
	 * Values are stored in capitalized form, so an input of "elf" is saved as "Elf".
	 */
	public HashMap<String, String> race_map = new HashMap<String, String>();

	/**
	 * Needs rp.resetchar and wipes age, description and race for the given account name, whether
	 * or not that player is online or has any entries; gender and custom name are left in place,
	 * and the wipe message is sent either way.
	 */
	void resetChar(CommandSender sender, String args[]) {

		Player p = ((Player) sender);

		if (p.hasPermission("rp.resetchar")) {

			if (args.length > 0) {

				String args0 = args[0];

				this.setage.remove(args0);
				this.setdescription.remove(args0);
				this.race_map.remove(args0);

				p.sendMessage(args0 + "'s Character Card has been wiped.");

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

		if (event.getRightClicked().getType() == EntityType.PLAYER) {

			// A card opens only when the clicker is sneaking and the clicked entity is a player.
			if (event.getPlayer().isSneaking()) {

				Player pc = (Player) event.getRightClicked();
				String pcname = pc.getName();
				String pcdisplay = getName(pc);
				// Every "%n" in the configured title becomes the clicked player's account name,
				// never their custom name.
				String title = config.cardtitle.replaceAll("%n", pcname);

				p.sendMessage(color + title);

				// The metagame warning appears only the first time this viewer views a card, and
				// it is not repeated after that; this map is never saved, so the warning returns
				// after a restart.
				if (!(haschecked.containsKey(p.getName()))) {

					p.sendMessage(ChatColor.DARK_RED + config.metagamewarning);
					haschecked.put(p.getName(), true);

				}

				// The card prints the stored custom name when one is set.
				if (hasName(pc)) {

					p.sendMessage(color + config.cardname + ": " + ChatColor.WHITE + pcdisplay);

				} else {

					p.sendMessage(color + config.cardname + ": " + ChatColor.WHITE + pcname);

				}

				if (hasAge(pc)) {

					// getAge is only reached after hasAge, because it unboxes the stored Integer.
					p.sendMessage(color + config.cardage + ": " + ChatColor.WHITE + getAge(pc));

				} else {

					p.sendMessage(color + config.cardage + ": " + ChatColor.GRAY + "Not set.");

				}

				if (hasGender(pc)) {

					p.sendMessage(color + config.cardgender + ": " + ChatColor.WHITE + getGender(pc));

				} else {

					p.sendMessage(color + config.cardgender + ": " + ChatColor.GRAY + "Not set.");

				}

				if (hasDescription(pc)) {

					p.sendMessage(color + config.cardinfo + ": " + ChatColor.WHITE + getDescription(pc));

				} else {

					p.sendMessage(color + config.cardinfo + ": " + ChatColor.GRAY + "Not set.");

				}

				if (hasRace(pc)) {

					p.sendMessage(color + config.cardrace + ": " + ChatColor.WHITE + getRace(pc));

				} else {

					p.sendMessage(color + config.cardrace + ": " + ChatColor.GRAY + "Not set.");

				}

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

	/**
	 * Falls back to the account name, so the result is never null for a player with a name.
	 */
	public String getName(Player p) {

		if (displayname.containsKey(p.getName())) {

			return displayname.get(p.getName());

		}

		return p.getName();

	}

	/**
	 * The Integer is unboxed into an int, so calling this for a player with no stored age throws
	 * NullPointerException; check hasAge first.
	 */
	public int getAge(Player p) {

		int gage = setage.get(p.getName());
		return gage;

	}

	/**
	 * Returns null when no race is stored; the same holds for getDescription.
	 */
	public String getRace(Player p) {

		String race = race_map.get(p.getName());
		return race;

	}

	public String getDescription(Player p) {

		String desc = setdescription.get(p.getName());
		return desc;

	}

	/**
	 * A true entry gives "Male", false gives "Female", and no entry gives "Hermaphrodite".
	 */
	public String getGender(Player p) {

		if (hasGender(p)) {

			if (gender.get(p.getName()) == true) {

				return "Male";

			} else {
				return "Female";
			}

		}

		return "Hermaphrodite";

	}

	/**
	 * Prints the sender's own card with hints naming the command that fills each empty field;
	 * these lines carry no colour prefix on the labels.
	 */
	public void character(CommandSender sender, String[] args) {

		Player p = ((Player) sender);
		String pname = p.getName();
		String title = config.cardtitle.replaceAll("%n", p.getName());

		p.sendMessage(color + title);

		if (hasName(p)) {

			p.sendMessage(config.cardname + ": " + getName(p));

		} else {

			p.sendMessage(config.cardname + ": " + ChatColor.WHITE + pname + ". Set a Roleplay name with /setname");

		}

		if (hasAge(p)) {

			p.sendMessage(config.cardage + ": " + getAge(p));

		} else {

			p.sendMessage(config.cardage + ": " + ChatColor.GRAY + "Not set. Set with /setage");

		}

		if (this.hasGender(p)) {

			p.sendMessage(config.cardgender + ": " + this.getGender(p));

		} else {

			p.sendMessage(config.cardgender + ": " + ChatColor.GRAY + "Hermaphrodite. Change this with /setgender");

		}

		if (hasDescription(p)) {

			p.sendMessage(config.cardinfo + ": " + getDescription(p));

		} else {

			p.sendMessage(config.cardinfo + ": " + ChatColor.GRAY + "Not set. Set with /setinfo");

		}

		if (hasRace(p)) {

			p.sendMessage(config.cardrace + ": " + getRace(p));

		} else {

			p.sendMessage(config.cardrace + ": " + ChatColor.GRAY + "Not set. Set with /setrace");

		}
		
	}

	public void setName(CommandSender sender, String[] args) {

		Player p = ((Player) sender);

		if (args.length > 0) {

			String args0 = args[0];

			// Players with rp.bypass may exceed config.maxname; the limit counts characters of the
			// first argument only, so a name is a single word.
			if (args0.length() > config.maxname && !sender.hasPermission("rp.bypass")) {

				p.sendMessage(ChatColor.RED + "You cannot exceed the character limit of " + config.maxname + ".");

			} else {

				// The check is case-sensitive and includes the caller's own entry, so re-entering
				// one's current name reports it as taken.
				if (!(displayname.containsValue(args0))) {

					// The live display name changes as well as the stored one; with no argument
					// the branch at the end reports the current display name instead.
					p.setDisplayName(args0);
					displayname.put(p.getName(), args0);
					p.sendMessage(color + "Character Name set to " + args0);

				} else {

					p.sendMessage(ChatColor.RED + "Sorry, that name is taken!");

				}

			}

		} else {

			p.sendMessage(color + "Your name is " + p.getDisplayName() + ".");

		}

	}

	public void setAge(CommandSender sender, String[] args) {

		Player p = ((Player) sender);
		String pname = p.getName();

		if (args.length > 0) {

			String args0 = args[0];

			try {

				// A non-integer argument throws NumberFormatException here, which the catch turns
				// into the "valid integer" message.
				Integer.parseInt(args0);

				int age = Integer.valueOf(args0);

				// The && binds first, so this reads (1 ≤ age ≤ maxage) or bypass; with maxage 100,
				// 150 is refused with "Maximum age: 100", 0 gets the womb message, and a bypass
				// player may store either.
				if (age <= config.maxage && age > 0 || sender.hasPermission("rp.bypass")) {

					setage.remove(pname);
					setage.put(pname, age);
					p.sendMessage(color + "Character Age is now " + age + ".");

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

				p.sendMessage(color + "Your age is currently set to " + setage.get(pname) + ".");

			} else {

				p.sendMessage(ChatColor.RED + "Please enter a valid age.");

			}

		}

	}

	public void setDescription(CommandSender sender, String[] args) {

		Player p = ((Player) sender);
		String pname = p.getName();

		if (args.length > 0) {

			String desc = "";

			// Each word is prefixed with a space, so args ["tall", "man"] become " tall man"; no
			// length limit applies here and any earlier description is replaced.
			for (int x = 0; x < args.length; x++) {

				desc += " " + args[x];

			}

			setdescription.put(pname, desc);
			p.sendMessage(color + "Character " + config.cardinfo + " set. You can add more with /addinfo");

		} else {

			p.sendMessage(color + "Please enter a valid " + config.cardinfo + ".");

		}

	}

	public void addDescription(CommandSender sender, String[] args) {

		Player p = ((Player) sender);
		String pname = p.getName();

		if (setdescription.containsKey(pname)) {

			if (args.length > 0) {

				String desc = "";

				for (int x = 0; x < args.length; x++) {

					desc += " " + args[x];

				}

				// Joining adds one more space before the new text, which already begins with one:
				// " tall man" plus ["scarred"] gives " tall man  scarred".
				desc = setdescription.get(pname) + " " + desc;

				// The limit applies to the combined text, so a stored description can reach at
				// most 359 characters unless the player has rp.bypass.
				if (desc.length() >= 360 && !sender.hasPermission("rp.bypass")) {

					p.sendMessage(ChatColor.RED + "Sorry, your " + config.cardinfo + " is too long.");

				} else {

					setdescription.put(pname, desc);
					p.sendMessage(color + "Character " + config.cardinfo + " extended.");

				}

			} else {

				p.sendMessage(color + "Please enter a valid " + config.cardinfo + ".");

			}

		} else {

			p.sendMessage(ChatColor.RED + "You must first set your " + config.cardinfo + " with /setinfo.");

		}

	}

	public void setrace(CommandSender sender, String[] args) {

		Player p = ((Player) sender);
		String pname = p.getName();

		if (args.length <= 0) {

			p.sendMessage(ChatColor.GRAY + "Available " + config.cardrace + " List:");

			// Each configured race is shown lowercased with only its first letter capitalized, so
			// "ELF" lists as "Elf".
			for (String s : config.races) {

				s = s.toLowerCase();
				s = StringUtils.capitalize(s);

				p.sendMessage("- " + s);

			}

		} else {

			String args0 = args[0];
			// Input is uppercased before the lookup, so it matches only race entries written in
			// upper case; with rp.bypass any word is accepted.
			args0 = args0.toUpperCase();

			if (config.races.contains(args0) || sender.hasPermission("rp.bypass")) {

				args0 = args0.toLowerCase();
				args0 = StringUtils.capitalize(args0);

				race_map.put(pname, args0);
				p.sendMessage(color + config.cardrace + " set to " + args0 + ".");

			} else {

				// Reached only when "Admin" is not a listed race and the sender lacks rp.bypass.
				if (args0.equalsIgnoreCase("Admin")) {
					p.sendMessage(ChatColor.RED + "Nice try.");
				} else {
					p.sendMessage(ChatColor.RED + "That is not a valid " + config.cardrace + ".");
				}

			}

		}

	}

	// Saving and Loading
	public void saveAll() throws Exception {

		DataClass.save(setage, main.getDataFile() + "/ages.dat");
		DataClass.save(setdescription, main.getDataFile() + "/descriptions.dat");
		DataClass.save(gender, main.getDataFile() + "/genders.dat");
		DataClass.save(displayname, main.getDataFile() + "/displaynames.dat");
		DataClass.save(race_map, main.getDataFile() + "/races.dat");

	}

	@SuppressWarnings("unchecked")
	public void loadAll() throws Exception {

		// Each field is replaced by whatever DataClass.load returns for its file, with the current
		// map passed in as the second argument; the casts are unchecked, so a file holding other
		// types fails only when its values are read.
		this.setage = (HashMap<String, Integer>) DataClass.load(main.getDataFile() + "/ages.dat", this.setage);
		this.gender = (HashMap<String, Boolean>) DataClass.load(main.getDataFile() + "/genders.dat", this.gender);
		this.setdescription = (HashMap<String, String>) DataClass.load(main.getDataFile() + "/descriptions.dat", this.setdescription);
		this.displayname = (HashMap<String, String>) DataClass.load(main.getDataFile() + "/displaynames.dat", this.displayname);
		this.race_map = (HashMap<String, String>) DataClass.load(main.getDataFile() + "/races.dat", this.race_map);

	}

	/**
	 * Accepts only "male" or "female", ignoring case; no argument prints usage, and a non-player
	 * sender gets a fixed reply without any change.
	 */
	public void setGender(CommandSender sender, String[] args) {

		if (sender instanceof Player) {

			Player p = ((Player) sender);

			if (args.length > 0) {

				if (args[0].equalsIgnoreCase("male")) {

					this.gender.put(p.getName(), true);

					p.sendMessage(color + "You are now a male!");

				} else if (args[0].equalsIgnoreCase("female")) {

					this.gender.put(p.getName(), false);

					p.sendMessage(color + "You are now a female!");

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
