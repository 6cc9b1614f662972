/*
 * Holds each player's roleplay character card (name, age, gender, description, race) in maps keyed
 * by account name. The command methods fill the maps, and character reads them back for the
 * sender's own card, while showCard reads them when one player sneak-right-clicks another. The
 * constructor registers the listener and loads the saved maps, and saveAll and loadAll move the
 * five card maps to files in the plugin data folder through DataClass. Every command method except
 * setGender casts the sender to Player, so those methods need a player sender. Replies are
 * prefixed with the shared static color.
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

public class CharacterCard implements Listener{


	RoleplayMain main;
	Config config;
	public static ChatColor color = ChatColor.BLUE;
	public CharacterCard(RoleplayMain main) {
		this.main = main;
		this.config = main.config;
		main.getServer().getPluginManager().registerEvents(this, main);
		// A load failure is ignored, and any map not loaded before the failure keeps its empty
		// initial value.
		try{loadAll();}
		catch(Exception e){;}
	}
	/**
	 * Records which viewers have already seen the metagame warning. It is not among the maps that
	 * saveAll writes, so it lasts only as long as this object.
	 */
	public HashMap<String, Boolean> haschecked = new HashMap<String, Boolean>();
	public HashMap<String, Integer> setage = new HashMap<String, Integer>();
	public HashMap<String, String> setdescription = new HashMap<String, String>();
	/**
	 * true means male and false means female; a missing key makes getGender return
	 * "Hermaphrodite".
	 */
	public HashMap<String, Boolean> gender = new HashMap<String, Boolean>();
	public HashMap<String, String> displayname = new HashMap<String, String>();
	public HashMap<String, String> race_map = new HashMap<String, String>();

	void resetChar(CommandSender sender, String[] args)
	{
		Player p = ((Player)sender);
		if(p.hasPermission("rp.resetchar")){
			if(args.length > 0)
			{
				// Clears age, description and race under the exact, case-sensitive key given,
				// while name and gender stay. The confirmation is sent even if nothing was stored
				// under that key.
				String arg = args[0];
				setage.remove(arg);
				setdescription.remove(arg);
				race_map.remove(arg);
				p.sendMessage(arg+ "'s Character Card has been wiped.");
			}
			else
			{
				p.sendMessage(ChatColor.RED+ "Please enter a name of a player.");
			}
		}
		else
		{

			p.sendMessage(ChatColor.RED + "Sorry, you don't have permissions.");
		}
	}
	/**
	 * Fires only when a sneaking player right-clicks another player. The metagame warning is keyed
	 * by the viewer's name, so it shows once per viewer for the whole session.
	 */
	@EventHandler
	public void showCard(PlayerInteractEntityEvent event)
	{
		Player p = event.getPlayer();
		if(event.getRightClicked().getType() == EntityType.PLAYER && event.getPlayer().isSneaking())
		{

			Player pc = (Player)event.getRightClicked();
			String pcname = pc.getName();
			String pcdisplay = getName(pc);
			// %n becomes the account name in the heading, not the roleplay name.
			String title = config.cardtitle.replaceAll("%n", pcname);
			p.sendMessage (color + title);
			if(!haschecked.containsKey(p.getName()))
			{
				p.sendMessage(ChatColor.DARK_RED + config.metagamewarning); 
				haschecked.put(p.getName(), true);
			}
			if(hasName(pc))
				p.sendMessage(config.cardname + ": " + ChatColor.WHITE+pcdisplay);
			else
				p.sendMessage(config.cardname + ": "+ChatColor.WHITE+pcname);

			if(hasAge(pc))
				p.sendMessage(config.cardage + ": " + getAge(pc));
			else
				p.sendMessage(config.cardage + ": " + ChatColor.GRAY+"Not set.");

			if(hasGender(pc))
				p.sendMessage(config.cardgender + ": " + getGender(pc));
			else
				p.sendMessage(config.cardgender + ": " + ChatColor.GRAY+"Not set.");

			if(hasDescription(pc))
				p.sendMessage(config.cardinfo + ": " + getDescription(pc));
			else
				p.sendMessage(config.cardinfo + ": " + ChatColor.GRAY+"Not set.");

			if(hasRace(pc))
				p.sendMessage(config.cardrace + ": " + getRace(pc));
			else
				p.sendMessage(config.cardrace + ": "+ChatColor.GRAY+"Not set.");
		}	
	}

	private boolean hasName(Player p)
	{
		if(displayname.containsKey(p.getName()))
			return true;
		return false;
	}

	private boolean hasRace(Player p)
	{
		if(race_map.containsKey(p.getName()))
			return true;
		return false;
	}

	private boolean hasAge(Player p)
	{
		if(setage.containsKey(p.getName()))
			return true;
		return false;
	}

	private boolean hasGender(Player p)
	{
		if(gender.containsKey(p.getName()))
			return true;
		return false;
	}

	private boolean hasDescription(Player p)
	{
		if(setdescription.containsKey(p.getName()))
			return true;
		return false;
	}

	public String getName(Player p){
		if(displayname.containsKey(p.getName()))
			return displayname.get(p.getName());

		return p.getName();
	}
	/**
	 * Auto-unboxing fails on a missing key, so callers check hasAge first.
	 */
	public int getAge(Player p){
		return setage.get(p.getName());
	}
	public String getRace(Player p){
		return race_map.get(p.getName());
	}
	public String getDescription(Player p){
		return setdescription.get(p.getName());
	}

	public String getGender(Player p){
		if(hasGender(p))
		{
			if(gender.get(p.getName()))
				return "Male";
			else
				return "Female";
		}
		else
			return "Hermaphrodite";
	}
	public void character(CommandSender sender, String[] args)
	{
		Player p = (Player)sender;
		String pname = p.getName();
		String title = config.cardtitle.replaceAll("%n", p.getName());
		p.sendMessage(color+title);	
		// The sender sees their own card, with a hint command for each unset field; an unset
		// gender shows the same default that getGender returns.
		if(hasName(p))
			p.sendMessage(config.cardname + ": " + getName(p));
		else
			p.sendMessage(config.cardname + ": "+ChatColor.WHITE+pname+". Set a Roleplay name with /setname");

		if(hasAge(p))
			p.sendMessage(config.cardage + ": " + getAge(p));
		else
			p.sendMessage(config.cardage + ": "+ChatColor.GRAY+"Not set. Set with /setage");

		if(hasGender(p))
			p.sendMessage(config.cardgender + ": " + getGender(p));
		else
			p.sendMessage(config.cardgender + ": "+ChatColor.GRAY+"Hermaphrodite. Change this with /setgender");

		if(hasDescription(p))
			p.sendMessage(config.cardinfo + ": " + getDescription(p));
		else
			p.sendMessage(config.cardinfo + ": "+ChatColor.GRAY+"Not set. Set with /setinfo");

		if(hasRace(p))
			p.sendMessage(config.cardrace + ": " + getRace(p));
		else
			p.sendMessage(config.cardrace + ": "+ChatColor.GRAY+"Not set. Set with /setrace");
	}

	public void setName(CommandSender sender, String[] args)
	{
		Player p = (Player)sender;
		if(args.length > 0){
			String arg = args[0];
			// rp.bypass skips this length cap but not the uniqueness check below.
			if( (arg.length() > config.maxname) && (!sender.hasPermission("rp.bypass")) ){
				p.sendMessage(ChatColor.RED+"You cannot exceed the character limit of "+config.maxname+".");
			}
			else if( !displayname.containsValue(arg)){
				// Both the live display name and the stored card name change.
				p.setDisplayName(arg);
				displayname.put(p.getName(), arg);
				p.sendMessage(color+"Character Name set to "+arg);
			}
			else
				p.sendMessage(ChatColor.RED+"Sorry, that name is taken!");
		}
		else
			p.sendMessage(color+"Your name is " + p.getDisplayName()+".");
	}

	public void setAge(CommandSender sender, String[] args)
	{
		Player p = (Player)sender;
		String pname = p.getName();
		if(args.length > 0)
		{
			String arg = args[0];
			try{
				// Both parses fall into the catch below, so text such as "ten" or a value past int
				// range gets the integer message.
				Integer.parseInt(arg);
				int age = Integer.valueOf(arg);

				// With maxage 100, values 1 to 100 are stored, "0" gets the womb reply and "150"
				// gets the maximum reply. With rp.bypass any integer is stored, zero and negatives
				// included.
				if( (age <= config.maxage && age > 0) || sender.hasPermission("rp.bypass")){
					setage.remove(pname);
					setage.put(pname, age);
					p.sendMessage(color+"Character Age is now "+ age+".");	
				}
				else if(age <= 0)
					p.sendMessage(ChatColor.RED+"You must have at least left your mother's womb.");
				else
					p.sendMessage(ChatColor.RED+"Maximum age: " + config.maxage);
			}
			catch(Exception e){
				p.sendMessage(ChatColor.RED+"Sorry, please enter a valid integer.");}

		}
		else if(setage.containsKey(pname))
			p.sendMessage(color+"Your age is currently set to "+ setage.get(pname)+".");
		else
			p.sendMessage(ChatColor.RED+"Please enter a valid age.");
	}

	public void setDescription(CommandSender sender, String[] args)
	{
		Player p = (Player)sender;
		String pname = p.getName();
		if(args.length > 0)
		{
			String desc = "";
			// Every word gets a leading space, so ["tall", "elf"] stores " tall elf"; no length
			// limit applies here.
			for(int x =0; x <args.length; x++)
			{
				desc += " " +args[x];
			}
			setdescription.put(pname, desc);
			p.sendMessage(color+ "Character "+ config.cardinfo + " set. You can add more with /addinfo");
		}
		else
		{
			p.sendMessage(color+ "Please enter a valid "+ config.cardinfo +".");
		}
	}

	public void addDescription(CommandSender sender, String[] args)
	{
		Player p = (Player)sender;
		String pname = p.getName();
		if(setdescription.containsKey(pname))
		{
			if(args.length > 0)
			{
				String desc = "";
				for(int x =0; x <args.length; x++)
				{
					desc += " " +args[x];
				}
				// The result is the old text, a space, then the new words each with a leading
				// space, so " tall elf" plus ["and"] gives " tall elf  and".
				desc = setdescription.get(pname) + " "+ desc;
				// The whole combined text must be under 360 characters unless the sender has
				// rp.bypass; when the text is refused, the old text stays.
				if( (desc.length() < 360) || (sender.hasPermission("rp.bypass")) ){
					setdescription.put(pname, desc);
					p.sendMessage(color+ "Character "+ config.cardinfo + " extended.");
				}
				else
					p.sendMessage(ChatColor.RED + "Sorry, your " + config.cardinfo + " is too long.");
			}
			else
				p.sendMessage(color + "Please enter a valid "+ config.cardinfo + ".");
		}
		else
			p.sendMessage(ChatColor.RED + "You must first set your " + config.cardinfo + " with /setinfo.");
	}

	public void setrace(CommandSender sender, String[] args)
	{
		Player p = (Player) sender;
		String pname = p.getName();
		if(args.length > 0){
			String arg = args[0];
			// The argument is upper-cased for the lookup, so config.races must hold upper-case
			// names. The stored form is then lower case with a capital first letter, so "eLF"
			// becomes "Elf".
			arg = arg.toUpperCase();
			// With rp.bypass, any word is stored as a race.
			if( config.races.contains(arg) || sender.hasPermission("rp.bypass")){
				arg = arg.toLowerCase();
				arg = StringUtils.capitalize(arg);
				race_map.put(pname, arg);
				p.sendMessage(color + config.cardrace + " set to " + arg + ".");
			}
			else{
				// These words only get fixed replies, and nothing is stored for them.
				if(arg.equalsIgnoreCase("Undead")){
					if(p.getName().equalsIgnoreCase("Elder_Thornwick"))
						p.sendMessage(ChatColor.RED+"Thornwick, what are you thinking?");
					else
						p.sendMessage(ChatColor.RED+"You must be Thornwick to run this command.");
				}
				else if(arg.equalsIgnoreCase("Ascended")){
					p.sendMessage(ChatColor.RED+"Sorry, this isn't Lord of the Craft.");
				}
				else if(arg.equalsIgnoreCase("Notch")){
					p.sendMessage(ChatColor.RED+"All hail the creator!");
				}
				else if(arg.equalsIgnoreCase("Admin")){
					p.sendMessage(ChatColor.RED+"Nice try.");
				}
				else if(arg.equalsIgnoreCase("Jedi")){
					p.sendMessage(ChatColor.RED+"You do not have enough midichlorians to use this command.");
				}
				else if(arg.equalsIgnoreCase("Blockhead")){
					p.sendMessage(ChatColor.RED+"You're already a blockhead.");
				}
				else if(arg.equalsIgnoreCase("Wizard")){
					p.sendMessage(ChatColor.MAGIC+"You aren't skilled enough to become a wizard.");
				}
				else
					p.sendMessage(ChatColor.RED + "That is not a valid "+config.cardrace+".");
			}
		}
		else
		{
			p.sendMessage(ChatColor.GRAY+"Available "+config.cardrace+" List:");
			// Each configured race is listed in the same capitalized form that gets stored.
			for(String s : config.races)
			{
				s = s.toLowerCase();
				s = StringUtils.capitalize(s);
				p.sendMessage("- "+s);
			}
		}
	}
	public void saveAll() throws Exception {
		// Each path appends a file name to the string form of getDataFile(). An exception from one
		// save propagates, so the saves after it do not run.
		DataClass.save(setage, this.main.getDataFile() + "/ages.dat");
		DataClass.save(setdescription, this.main.getDataFile() + "/descriptions.dat");
		DataClass.save(gender, this.main.getDataFile() + "/genders.dat");
		DataClass.save(displayname, this.main.getDataFile() + "/displaynames.dat");
		DataClass.save(race_map, this.main.getDataFile() + "/races.dat");
	}
	/**
	 * Casts are unchecked, so a file holding another map type fails only when a value is read. A
	 * file that is missing or fails to load leaves its map as it was; the other maps still load.
	 */
	public void loadAll() throws Exception {
		setage = (HashMap<String, Integer>) DataClass.load(this.main.getDataFile() + "/ages.dat", setage);
		gender = (HashMap<String, Boolean>) DataClass.load(this.main.getDataFile() + "/genders.dat", gender);
		setdescription = (HashMap<String, String>) DataClass.load(this.main.getDataFile() + "/descriptions.dat", setdescription);
		displayname = (HashMap<String, String>) DataClass.load(this.main.getDataFile() + "/displaynames.dat", displayname);
		race_map = (HashMap<String, String>) DataClass.load(this.main.getDataFile() + "/races.dat", race_map);
	}
	/**
	 * Only this command checks that the sender is a player. "male" stores true and "female" stores
	 * false, matched case-insensitively, and any other word stores nothing.
	 */
	public void setGender(CommandSender sender, String[] args){
		if(sender instanceof Player){
			Player p = (Player)sender;
			if(args.length > 0){
				if(args[0].equalsIgnoreCase("male")){
					gender.put(p.getName(), true);
					p.sendMessage(color+ "You are now a male!");
				}
				else if(args[0].equalsIgnoreCase("female")){
					gender.put(p.getName(), false);
					p.sendMessage(color+"You are now a female!");
				}
				else{
					p.sendMessage(ChatColor.RED+"This is probably the most simple command. How could you fail at it!?");
				}
			}
			else
				p.sendMessage("/setgender <gender>");
		}
		else
			sender.sendMessage("You already have a gender: Server!");
	}

}
