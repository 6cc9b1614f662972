/*
 * Main plugin class for a building tool that changes what happens to dropped items, run through
 * the /drop command by server operators. At startup it builds a DropListener and a DropGen,
 * handing each this plugin, and caches the first world. Each /drop subcommand writes one setting
 * for the calling player into the public maps keyed by Player: radius, item, chance, data value,
 * shape and a one-time warning flag. The static globalDrop flag is shared by every player, and any
 * object holding this plugin can read these maps.
 */
package com.github.milelin;

import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registered as a Listener. The maps below hold no entry for a player until that player runs the
 * matching subcommand, so readers must handle a missing key.
 */
public class TearDrop extends JavaPlugin implements Listener {

	/**
	 * Hash of Player Radius Inputs.
	 */
	public HashMap<Player, Integer> HashRadius = new HashMap<Player, Integer>();
	
	/**
	 * The item stack each player will drop, set by the item subcommand or by test.
	 */
	public HashMap<Player, ItemStack> HashItem = new HashMap<Player, ItemStack>();
	
	/**
	 * The drop chance as a percentage, accepted only in the range above 0 and up to 50.
	 */
	public HashMap<Player, Double> HashFrequency = new HashMap<Player, Double>();
	
	/**
	 * Data value per player. Mob names given to the item subcommand also write here, for example
	 * wolf stores 95.
	 */
	public HashMap<Player, Byte> HashData = new HashMap<Player, Byte>();
	
	/**
	 * Holds true once a player has seen the crash warning, so that neither warning path shows it
	 * again.
	 */
	public HashMap<Player, Boolean> HashWarn = new HashMap<Player, Boolean>();
	
	/**
	 * Shape code per player: 1 is circular, 2 is square and 3 is spherical.
	 */
	public HashMap<Player, Integer> HashShape = new HashMap<Player, Integer>();

	/**
	 * A single static switch for all players, flipped only by dropToggle.
	 */
	public static boolean globalDrop = false;
	public static long t;
	
	/**
	 * Refers to the server variable.
	 */
	Server server = getServer();
	
	/**
	 * Refers to server world[0]
	 */
	World world;

	// Initialization for the logger
	/**
	 * Logger refers to the Minecraft log, which has nested prints
	 * such as Info/Warning.
	 */
	Logger log = Logger.getLogger("Minecraft");

    @Override
    public void onDisable() {
        log.info("TearDrop Plugin disabled.");
    }

    @Override
    public void onEnable() {
        // register events
        new DropListener(this);

        // This is set after the DropListener is built but before DropGen. A constructor reading
        // world would therefore see null in DropListener but the first world in DropGen.
        this.world = this.getServer().getWorlds().get(0);
        new DropGen(this);
    }

	@Override
	/**
	 * This method is a command prompt for the plugin
	 * @param sender
	 * @param command
	 * @param commandLabel
	 * @param args
	 */
	public boolean onCommand(CommandSender sender, Command command,
			String commandLabel, String[] args) {
		String commandName = command.getName().toLowerCase();

		// For any command other than drop this returns false, which Bukkit treats as unhandled and
		// answers with the command's usage text.
		if (commandName.equalsIgnoreCase("drop")) {
			drop(sender, args);
			return true;
		}
		return false;
	}

	/**
	 * Only operators get past the check. The first argument is matched against each alias list in
	 * its own if, and since the alias sets do not overlap, at most one subcommand runs. With no
	 * arguments, the command shows the command list.
	 */
	private void drop(CommandSender sender, String[] args) {
		// The settings belong to a player, so other senders such as the console are refused.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only a player can make a drop.");
			return;
		}
		Player p = (Player) sender;
		p.addAttachment(this);
		if (p.isOp()) {
			if (args.length > 0) {
				String args0 = args[0];
				if (args0.equalsIgnoreCase("toggle")
						|| args0.equalsIgnoreCase("mode")
						|| args0.equalsIgnoreCase("m")) {
					dropToggle(sender, args);
				}
				if (args0.equalsIgnoreCase("radius")
						|| args0.equalsIgnoreCase("r")) {
					dropRadius(sender, args);
				}
				if (args0.equalsIgnoreCase("f")
						|| args0.equalsIgnoreCase("frequency")
						|| args0.equalsIgnoreCase("chance")
						|| args0.equalsIgnoreCase("c")) {
					dropFrequency(sender, args);
				}
				if (args0.equalsIgnoreCase("select")
						|| args0.equalsIgnoreCase("type")
						|| args0.equalsIgnoreCase("item")
						|| args0.equalsIgnoreCase("i")) {
					dropSelect(sender, args);
				}
				if (args0.equalsIgnoreCase("data")
						|| args0.equalsIgnoreCase("value")
						|| args0.equalsIgnoreCase("d")) {
					dropData(sender, args);
				}
				if (args0.equalsIgnoreCase("info")){
					dropInfo(sender, args);
				}
				
				// Shows the type ID and data byte of the item in the player's hand, which helps
				// find values for the data subcommand.
				if (args0.equalsIgnoreCase("check")){
					p.sendMessage("Item: " + p.getItemInHand().getTypeId());
					p.sendMessage("Data: " + p.getItemInHand().getData().getData());
				}
				
				if ((args0.equalsIgnoreCase("shape")
						|| args0.equalsIgnoreCase("s"))) {
					// The first shape use only sets circular and does not advance. Later uses
					// cycle through dropShape, so dropShape can rely on the key being present.
					if (HashShape.containsKey(p)){
						dropShape(sender, args);
					} else {
						HashShape.put(p, 1);
						p.sendMessage(ChatColor.DARK_PURPLE + "Drop Shape: "
								+ ChatColor.BLUE + "Circular");
					}
				}
				
				// Unlike the aliases above, test and help are matched case-sensitively. Because
				// test flips the global toggle, running it twice turns place mode back off. It
				// also sets a sapling, a 0.3% chance and a radius of 15, but no shape.
				if (args0.equals("test")) {
					ItemStack its = new ItemStack(Material.SAPLING);
					
					its.setAmount(1);
					dropToggle(sender, args);
					HashItem.put(p, its);
					HashFrequency.put(p, 0.3);
					HashRadius.put(p, 15);
				}
				if (args0.equals("help")) {
					p.sendMessage(ChatColor.AQUA
							+ "TearDrop changes dropped item behavior.");
					p.sendMessage(ChatColor.BLUE
							+ "When the drop mode is switched to place,");
					p.sendMessage(ChatColor.AQUA
							+ "all newly dropped blocks will turn into their type.");
					p.sendMessage(ChatColor.BLUE
							+ "Clearly, this is no ideal way to play the game.");
					p.sendMessage(ChatColor.AQUA
							+ "But it does provide as a great building tool.");
					p.sendMessage(ChatColor.BLUE
							+ "Non-blocks will vanish or perform some effect.");
					p.sendMessage(ChatColor.AQUA
							+ "The left click and right click of a Ghast Tear (370)");
					p.sendMessage(ChatColor.BLUE
							+ "will create spheres of items. Take note of your radius size");
					p.sendMessage(ChatColor.AQUA
							+ "AND drop chance. If they are too high, server may crash.");
					p.sendMessage(ChatColor.BLUE
							+ "This is an operator ONLY plugin, and there is no undo option.");
					p.sendMessage(ChatColor.DARK_RED
							+ "Use with extreme caution!");
				}
			} else {
				p.sendMessage(ChatColor.DARK_BLUE + "~-~-~-~-~-~-~-~-~-~-~");
				p.sendMessage(ChatColor.DARK_BLUE + "~-~" + ChatColor.BLUE
						+ "Tear Drop 1.0" + ChatColor.DARK_BLUE + "~-~");
				p.sendMessage(ChatColor.DARK_BLUE + "~-~" + ChatColor.BLUE
						+ "By  Examplecrafter " + ChatColor.DARK_BLUE + " ~-~");
				p.sendMessage(ChatColor.DARK_BLUE + "~-~-~-~-~-~-~-~-~-~-~");
				p.sendMessage(ChatColor.LIGHT_PURPLE + "/drop mode(m)"
						+ ChatColor.WHITE + " toggles " + ChatColor.UNDERLINE
						+ "global" + ChatColor.WHITE + " drop actions.");
				p.sendMessage(ChatColor.BLUE + "/drop radius(r)"
						+ ChatColor.WHITE + " sets radius (1 - 30)");
				p.sendMessage(ChatColor.LIGHT_PURPLE + "/drop chance(c)"
						+ ChatColor.WHITE + " sets drop chance percentage.");
				p.sendMessage(ChatColor.BLUE + "/drop item(i)" + ChatColor.WHITE
						+ " sets the item by name or ID.");
				p.sendMessage(ChatColor.LIGHT_PURPLE + "/drop data(d)"
						+ ChatColor.WHITE + " sets the item data value.");
				p.sendMessage(ChatColor.BLUE + "/drop shape(s)" + ChatColor.WHITE
						+ " selects between the 3 brush shapes" );
				
				p.sendMessage(ChatColor.LIGHT_PURPLE + "/drop info"
						+ ChatColor.WHITE + " provides unique item information.");
				p.sendMessage(ChatColor.DARK_RED + "/drop help " + ChatColor.WHITE
						+ "read this if you have not yet!");
			}
		} else {
			p.sendMessage(ChatColor.RED + "If you'd like to make a drop,");
			p.sendMessage(ChatColor.RED + "please contact your opperator, and try again.");
		}
	}

	private void dropInfo(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		p.sendMessage(ChatColor.LIGHT_PURPLE + "Most items have a unique feature when on the ground.");
		p.sendMessage(ChatColor.BLUE + "This includes Bonemeal, TNT, leaves, and saplings.");
		p.sendMessage(ChatColor.LIGHT_PURPLE + "Saplings specifically have custom made designs.");
		p.sendMessage(ChatColor.BLUE + "A sapling with damage value of 4 is a swamp tree.");
		p.sendMessage(ChatColor.LIGHT_PURPLE + "Try them out! Keep in mind they cannot");
		p.sendMessage(ChatColor.BLUE + "be undone. Their data values range from 0 - 14");
		p.sendMessage(ChatColor.LIGHT_PURPLE + "Assuming you are using essentials, you");
		p.sendMessage(ChatColor.BLUE + "can obtain these saplings by typing example:");
		p.sendMessage(ChatColor.LIGHT_PURPLE + "/i sapling:14. You are also able to");
		p.sendMessage(ChatColor.BLUE + "spawn mobs with /spawn i (mob name).");
		p.sendMessage(ChatColor.AQUA + "Have fun!");
	}

	/**
	 * Assumes the player already has a shape; the caller ensures this, and a missing key would
	 * throw NullPointerException when unboxing. Each call moves one step through the cycle 1 to 2
	 * to 3 and back to 1.
	 */
	private void dropShape(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		if (HashShape.get(p) == 3){
			HashShape.remove(p);
			HashShape.put(p, 1);
			p.sendMessage(ChatColor.DARK_PURPLE + "Drop Shape: "
					+ ChatColor.BLUE + "Circular");
		} else if (HashShape.get(p) == 1){
			HashShape.remove(p);
			HashShape.put(p, 2);
			p.sendMessage(ChatColor.DARK_PURPLE + "Drop Shape: "
					+ ChatColor.GREEN + "Square");
		} else if (HashShape.get(p) == 2){
			HashShape.remove(p);
			HashShape.put(p, 3);
			p.sendMessage(ChatColor.DARK_PURPLE + "Drop Shape: "
					+ ChatColor.RED + "Spherical");
			// The warning shows only when moving into spherical with a saved radius above 10, for
			// example 12, and only if the player has not been warned before.
			if (HashRadius.containsKey(p) && HashRadius.get(p) > 10 && !HashWarn.containsKey(p)){
				HashWarn.put(p, true);
				p.sendMessage(ChatColor.DARK_RED + "WARNING: High radii, frequency, and a spherical");
				p.sendMessage(ChatColor.DARK_RED + "Drop shape may very easily crash a server.");
				p.sendMessage(ChatColor.DARK_RED + "You have been warned...");
			}
		}
	}
		
	/**
	 * The value is stored as entered and is not checked against the chosen item. For example, 98
	 * paired with a spawn egg maps to an ocelot in DropSpawn. With no argument, the current value
	 * is shown instead.
	 */
	private void dropData(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		if (args.length > 1) {
			String args1 = args[1];
			// A non-numeric value or one outside -128..127 is refused.
			byte b;
			try {
				b = Byte.valueOf(args1);
			} catch (NumberFormatException e) {
				p.sendMessage(ChatColor.RED + "Please enter an item data value.");
				return;
			}
			HashData.remove(p);
			HashData.put(p, b);
			p.sendMessage(ChatColor.DARK_PURPLE + "Item data set to " + b + ".");
		} else if (HashData.containsKey(p)) {
			p.sendMessage(ChatColor.DARK_PURPLE + "Your drop item data is: "
					+ (HashData.get(p)).toString());
		} else {
			p.sendMessage(ChatColor.RED + "Please enter an item data value.");
		}
	}

	/**
	 * With no second argument nothing is stored, and only the error messages are sent.
	 */
	private void dropFrequency(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		if (args.length > 1) {
			String args1 = args[1];
			// Text such as "abc" is refused. The accepted range is (0, 50]; for example 0.3 is
			// stored as-is and read as a percentage.
			double f;
			try {
				f = Double.valueOf(args1);
			} catch (NumberFormatException e) {
				p.sendMessage(ChatColor.RED + "(Your input may be a real number. Limit: 50%)");
				return;
			}
			// A parsed NaN fails both comparisons and reaches the final branch, so it is refused
			// like a value above 50.
			if (f <= 50 && f > 0) {
				HashFrequency.put(p, f);
				p.sendMessage(ChatColor.DARK_PURPLE + "Frequency is set to "
						+ f + "%");
			} else if (f <= 0) {
				p.sendMessage(ChatColor.RED
						+ "A negative percentage? Interesting...");
			} else {
				p.sendMessage(ChatColor.RED
						+ "You cannot exceed a frequency of 50%, sorry!");
			}

		} else {
			p.sendMessage(ChatColor.RED
					+ "Please enter a valid frequency of 100%.");
			p.sendMessage(ChatColor.RED
					+ "(Your input may be a real number. Limit: 50%)");
		}
	}

	/**
	 * This method controls the global state of drops.
	 * 
	 * @param sender
	 * @param args
	 */
	private void dropToggle(CommandSender sender, String[] args) {
		// Each call flips the shared flag and announces the new mode to everyone on the server,
		// whoever ran it.
		Player p = (Player) sender;
		if (globalDrop != true) {
			globalDrop = true;
			getServer().broadcastMessage(
					ChatColor.DARK_PURPLE + "Global Droptype: "
							+ ChatColor.AQUA
							+ "Items on ground will now be placed");
		} else if (globalDrop == true) {
			globalDrop = false;
			getServer().broadcastMessage(
					ChatColor.DARK_PURPLE + "Global Droptype: "
							+ ChatColor.LIGHT_PURPLE + "Default");
		}
	}

	/**
	 * This method is for setting the specific radius of a 
	 * player's drop.
	 * 
	 * @param sender
	 * @param args
	 */
	private void dropRadius(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		if (args.length > 1) {
			String args1 = args[1];
			// An unparsable number is refused. Only values 1 to 30 are stored, for example 15; 0
			// and negatives are rejected with a message, and 31 or more with another.
			int r;
			try {
				r = Integer.valueOf(args1);
			} catch (NumberFormatException e) {
				p.sendMessage(ChatColor.DARK_PURPLE + "Please enter a valid radius (from 1 to 30).");
				return;
			}
			if (r < 31 && r > 0) {
				HashRadius.put(p, r);
				p.sendMessage(ChatColor.DARK_PURPLE + "Radius is set to " + r + ".");
				// This is the other path to the shared one-time warning: it fires here when the
				// player is already spherical and the new radius is at least 15. For example,
				// setting 20 while in shape 3 warns, while setting 12 does not.
				if (HashShape.containsKey(p) && HashShape.get(p) == 3 && r >= 15 && !HashWarn.containsKey(p)){
					HashWarn.put(p, true);
					p.sendMessage(ChatColor.DARK_RED + "WARNING: High radii, frequency, and a spherical");
					p.sendMessage(ChatColor.DARK_RED + "Drop shape may very easily crash a server.");
					p.sendMessage(ChatColor.DARK_RED + "You have been warned...");
				}
			} else if (r <= 0) {
				p.sendMessage(ChatColor.RED + "Please enter a positive integer.");
			} else {
				p.sendMessage(ChatColor.RED + "What are you thinking? A 30 item radius is stretching it.");
			}
		} else {
			p.sendMessage(ChatColor.DARK_PURPLE + "Please enter a valid radius (from 1 to 30).");
		}
	}

	@SuppressWarnings("deprecation")
	/**
	 * This method selects the drop item in question.
	 * @param sender
	 * @param args
	 */
	private void dropSelect(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		if (args.length > 1) {
			String args1 = args[1];
			ItemStack is;
			String itemname = args1.toUpperCase();
			try {
				// Any parse failure, such as the text "wolf", jumps to the name lookup in the
				// catch. For example, "7" becomes a one-item stack of type ID 7.
				Integer.parseInt(args1);
				int i = Integer.valueOf(args1);
				is = new ItemStack(i, 1);
			} catch (Exception e) {
				is = new ItemStack(1, 1);
				
				// Refers to Mob Egg String Names...
				if (itemname.equalsIgnoreCase("ocelot")) {
					// Every mob branch changes the stone placeholder into a spawn egg and stores
					// the matching data value at once, before the item itself is saved. These
					// values match the cases in DropSpawn.spawnmob.
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 98);
				} else if (itemname.equalsIgnoreCase("mooshroom")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 96);
				} else if (itemname.equalsIgnoreCase("skeleton")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 51);
				} else if (itemname.equalsIgnoreCase("creeper")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 50);
				} else if (itemname.equalsIgnoreCase("slime")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 55);
				} else if (itemname.equalsIgnoreCase("zombie")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 54);
				} else if (itemname.equalsIgnoreCase("spider")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 52);
				} else if (itemname.equalsIgnoreCase("chicken")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 93);
				} else if (itemname.equalsIgnoreCase("cavespider")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 59);
				} else if (itemname.equalsIgnoreCase("cow")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 92);
				} else if (itemname.equalsIgnoreCase("enderman")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 58);
				} else if (itemname.equalsIgnoreCase("wolf")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 95);
				} else if (itemname.equalsIgnoreCase("pigzombie")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 57);
				} else if (itemname.equalsIgnoreCase("squid")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 94);
				} else if (itemname.equalsIgnoreCase("ghast")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 56);
				} else if (itemname.equalsIgnoreCase("magmacube")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 62);
				} else if (itemname.equalsIgnoreCase("sheep")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 91);
				} else if (itemname.equalsIgnoreCase("blaze")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 61);
				} else if (itemname.equalsIgnoreCase("villager")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 120);
				} else if (itemname.equalsIgnoreCase("silverfish")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 60);
				} else if (itemname.equalsIgnoreCase("pig")) {
					is.setType(Material.MONSTER_EGG);
					HashData.put(p, (byte) 90);
				} else {
					// Uses the name in upper case, so "sapling" finds SAPLING. A name that matches
					// nothing gives null here, which the check below refuses.
					Material named = Material.getMaterial(itemname);
					is = named == null ? null : new ItemStack(named, 1);
				}

			}
			// A name or ID that matches no material and no mob is refused.
			if (is == null || is.getType() == null) {
				p.sendMessage(ChatColor.RED + "Please enter an item by it's name or ID.");
				return;
			}
			HashItem.put(p, is);
			// Confirms the choice with the lowercase material name and its numeric ID, for example
			// a spawn egg shows as monster_egg.
			p.sendMessage(ChatColor.DARK_PURPLE + "Item set to "
					+ is.getType().name().toLowerCase() + " " + "("
					+ is.getTypeId() + ")");
		} else if (HashItem.containsKey(p)) {
			p.sendMessage(ChatColor.DARK_PURPLE
					+ "Your item to be dropped is: "
					+ (HashItem.get(p)).getType().name().toLowerCase());
		} else {
			p.sendMessage(ChatColor.RED
					+ "Please enter an item by it's name or ID.");
		}
	}
}
