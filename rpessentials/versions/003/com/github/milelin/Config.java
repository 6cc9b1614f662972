/*
 * Loads the plugin's settings from four YAML files in the plugin data folder (config.yml,
 * mountlist.yml, drink-names.yml, plagued-players.yml) into public fields, and rewrites a
 * drink-names help text on every load. For each file that does not exist yet, the field defaults
 * are written out to create it; for a file that exists, the fields are overwritten with the stored
 * values. Each setting pairs a PATH field holding its YAML key with a value field holding its
 * default, so writing and reading use the same key. The constructor runs loadConfig once, and
 * saveConfig later writes back only the plagued players list.
 */
package com.github.milelin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;

public class Config
{

	public Config( RoleplayMain roleplayMain )
	{
		// roleplayMain must be assigned before loadConfig runs, since loading reads the data
		// folder and the plugin configuration through it.
		this.roleplayMain = roleplayMain;

		// Any exception from loading is logged here; a bad value leaves every later field at its
		// default and the plugin still starts.
		try
		{
			this.loadConfig();
		} catch (Exception e)
		{
			roleplayMain.log.severe(RoleplayMain.fullname + ": could not load the configuration: " + e);
		}

	}

	RoleplayMain roleplayMain;

	/**
	 * config comes from the plugin's own configuration object, while the other three
	 * configurations are loaded straight from their files.
	 */
	public FileConfiguration config;
	public File configFile;
	public FileConfiguration mountlist = null;
	public File mountlistFile = null;
	public FileConfiguration potionlist = null;
	public File potionlistFile = null;
	public FileConfiguration plaguedplayers = null;
	public File plaguedplayersFile = null;

	public void loadConfig() throws Exception
	{

		// Load each config file from the data folder
		this.config = roleplayMain.getConfig();
		// The File objects are kept so the same paths can be tested with exists() below and saved
		// to later.
		this.mountlistFile = new File(roleplayMain.getDataFolder(),
				"mountlist.yml");
		// Loading a file that is not there yet gives an empty configuration, which the matching
		// branch below fills and saves.
		this.mountlist = YamlConfiguration.loadConfiguration(mountlistFile);
		this.potionlistFile = new File(roleplayMain.getDataFolder(),
				"drink-names.yml");
		this.potionlist = YamlConfiguration.loadConfiguration(potionlistFile);
		this.plaguedplayersFile = new File(roleplayMain.getDataFolder(),
				"plagued-players.yml");
		this.plaguedplayers = YamlConfiguration
				.loadConfiguration(plaguedplayersFile);

		// Drink-Names Instructions
		try
		{
			// The help file is recreated and overwritten on every load. It documents the formats
			// of the Potion-Drink-Names and Potion-Drink-Effect lists, where an effect entry such
			// as "PLAGUE-50-You receive the plague!&ALCOHOL-5" holds two effects separated by '&',
			// each written as EFFECT-value-message.
			readme = new FileOutputStream(roleplayMain.getDataFolder()
					+ "/drink-names_help.txt");
			// With no charset given, the writer uses the platform default encoding.
			saveReadme = new OutputStreamWriter(readme);
			saveReadme
					.write("-Reference to the drink-names.yml- \n\nTo give a potion a name, simply write the potion data value followed by the name you'd like it to have. A color is optional as well. Make sure it follows this format.\n PotionID:Item-Name\nOr\nPotionID:Item-Name:Text Color");
			saveReadme
					.write("\n\nA potion can have effects too. Following the same basic format, you can give your drinks a message to display when drunk, an alcoholic level, and special effects to go with that.\nPotionID:Effect Message:EFFECT-value-message&ANOTHEREFFECT-value-message");
			saveReadme
					.write("\nMultiple effects can be added to a drink. The message is optional. A value is ALWAYS needed.\nIf you don't want your drink to display a message when drunk, simply set it's Effect Message to null\nExamples can be found in the default drink-names.yml.");
			saveReadme.write("\n\n Here's a list of all the current effects:\n");

			saveReadme
					.write("PLAGUE - % chance - message\n");
			saveReadme
					.write("CURE - % chance - message\n");
			saveReadme
					.write("ALCOHOL - Level of Alcohol\n");
			saveReadme
					.write("VOMIT - % chance - message\n");
			saveReadme
					.write("POISON - duration in seconds\n");
			saveReadme
					.write("FLYING - duration in seconds - message when disabled\n");
			saveReadme
					.write("STEALTH - duration in seconds - message when disabled\n");
			saveReadme
					.write("EXPLODE - delay in seconds before explosion - message to be emoted\n");
			saveReadme
					.write("CLEAR - % chance of clearing all effects - message if successful\n");
			saveReadme
					.write("JUMP - duration in seconds - message when stopped\n");
			saveReadme
					.write("STRENGTH - duration in seconds - message\n");
			saveReadme
					.write("SLOW - duration in seconds - message\n");
			
			// Closing the writer flushes the buffered text into the file and closes the stream
			// under it.
			saveReadme.close();

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		// Plagued Players
		if (!plaguedplayersFile.exists())
		{
			// A new plagued-players file is seeded with one placeholder name, which then also
			// stays in the in-memory list.
			plaguedPlayers.add("ExamplePlayer");
			plaguedplayers.set(plaguedPlayersPATH, plaguedPlayers);
			try
			{
				plaguedplayers.save(plaguedplayersFile);
			} catch (IOException e1)
			{
				e1.printStackTrace();
			}
		} else
		{
			// This replaces the list object, and a missing key yields an empty list.
			plaguedPlayers = plaguedplayers.getStringList(plaguedPlayersPATH);
		}

		// Mountlist.yml
		if (!mountlistFile.exists())
		{

			// The default mountable list starts as the name of every EntityType and then drops the
			// eight non-living types removed below.
			for (EntityType e : EntityType.values())
			{
				mountType.add(e.toString());
			}
			// Each name occurs only once, because it comes from the enum's values.
			mountType.remove(EntityType.PAINTING.toString());
			mountType.remove(EntityType.WEATHER.toString());
			mountType.remove(EntityType.UNKNOWN.toString());
			mountType.remove(EntityType.COMPLEX_PART.toString());
			mountType.remove(EntityType.DROPPED_ITEM.toString());
			mountType.remove(EntityType.LIGHTNING.toString());
			mountType.remove(EntityType.THROWN_EXP_BOTTLE.toString());
			mountType.remove(EntityType.SPLASH_POTION.toString());

			// mount and saddle are written with their field defaults, both true.
			mountlist.set(mountPATH, mount);
			mountlist.set(saddlePATH, saddle);
			mountlist.set(mounttypePATH, mountType);

			try
			{
				mountlist.save(mountlistFile);
			} catch (IOException e1)
			{
				e1.printStackTrace();
			}
		} else
		{
			// For an existing file a missing key reads as false, which turns mounting or the
			// saddle requirement off.
			mount = mountlist.getBoolean(mountPATH);
			saddle = mountlist.getBoolean(saddlePATH);
			mountType = mountlist.getStringList(mounttypePATH);
		}

		// Drink-Names.yml
		if (!potionlistFile.exists())
		{
			// Potion Names
			potion.add("(Example) PotionID:Item-Name:Text-Color(if blank, color will default to orange)");
			// The example line added just above is stored in the list like a real entry.
			potion.add("7:The fairly clean water:BLUE");
			potion.add("43:Refined Water:AQUA");
			potion.add("27:Whisky");
			potion.add("51:Nectar of Heaven:YELLOW");
			potion.add("52:Green Sludge:DARK_GREEN");
			potion.add("53:Pixie Juice:WHITE");
			potion.add("54:Extreme Boric Acid:DARK_RED");
			potion.add("100:The Ultimate Mix:DARK_PURPLE");
			// Potion Effects
			potionEffect
					.add("(Example) PotionID:Effect-Message(&n will display the Item-Name):Alcoholic-Level:Plague-Level");
			// In an effect message, "&n" stands for the drink's Item-Name, as the example line
			// states.
			potionEffect.add("7:&n is unusually tasty");
			potionEffect.add("43:The &n tastes amazing!");
			// A message of "null" means nothing is shown when the drink is drunk; ALCOHOL-3 gives
			// only a value.
			potionEffect.add("27:null:ALCOHOL-3");
			potionEffect
					.add("51:This has a 50% chance of giving you the plague and is alcoholic:PLAGUE-50-You receive the plague!&ALCOHOL-5");
			potionEffect
					.add("52:This has a 25% chance of curing any plague and 80% chance of vomitting:CURE-25&VOMIT-80-Oh gross, you vomitted!");
			potionEffect.add("53:You feel as light as a feather!:FLYING-5-You are no longer able to fly.");
			potionEffect
					.add("54:You feel a terrible heat burning up your stomach...:EXPLODE-10-exploded!");
			// One entry can chain effects with '&'. This one has six, some with a message and
			// some, such as ALCOHOL-1 and STEALTH-10, with only a value.
			potionEffect
					.add("100:You feel awesome!:ALCOHOL-1&FLYING-8-Uh oh, what's happening?&STEALTH-10&CURE-100-You are immune to disease!&VOMIT-10-Though you vomit, you feel awesome.&EXPLODE-10-finally exploded from awesomeness.");

			// potionselect is written with its default of true.
			potionlist.set(potionselectPATH, potionselect);
			potionlist.set(potionPATH, potion);
			potionlist.set(potionEffectPATH, potionEffect);

			try
			{
				potionlist.save(potionlistFile);
			} catch (IOException e1)
			{
				e1.printStackTrace();
			}
		} else
		{

			potionselect = potionlist.getBoolean(potionselectPATH);
			potion = potionlist.getStringList(potionPATH);
			potionEffect = potionlist.getStringList(potionEffectPATH);
		}

		// config.yml
		this.configFile = new File(roleplayMain.getDataFolder(), "config.yml");
		if (!configFile.exists())
		{

			System.out.println("Hang on while I make a config file. :)");

			// The four default races are added only when config.yml is first created; otherwise
			// the list is replaced from the file.
			races.add("HUMAN");
			races.add("DWARF");
			races.add("ELF");
			races.add("AKARI");

			config.set(chatPATH, chat);
			config.set(talk_PATH, chat_distance_talk);
			config.set(shout_PATH, chat_distance_shout);
			config.set(whisper_PATH, chat_distance_whisper);
			// Colors are stored as ChatColor constant names, so the read branch can turn them back
			// with ChatColor.valueOf.
			config.set(chatEmoteColorPATH, Chat.chatEmoteColor.name());
			config.set(chatEmoteTextColorPATH, Chat.chatEmoteTextColor.name());
			config.set(chatcolorshoutPATH, Chat.colorshout.name());
			config.set(chatcolorwhisperPATH, Chat.colorwhisper.name());
			config.set(chatNoOneHeardYouPath, chatNoOneHeardYou);
			config.set(chathookGMPATH, chathookGM);

			config.set(worldtimePATH, worldtime);
			config.set(worldtimemodifierPATH, worldtimemodifier);
			config.set(plaguePATH, plague);
			config.set(partnerPATH, partner);
			config.set(revivePATH, revive);
			config.set(revivetimerPATH, revivetimer);
			config.set(emotePATH, emote);
			config.set(emotedistancePATH, emotedistance);
			config.set(maxagePATH, maxage);
			config.set(metagamewarningPATH, metagamewarning);
			config.set(racePATH, races);
			config.set(plaguedistancePATH, plaguedistance);
			config.set(curetimePATH, curetime);
			config.set(alePATH, ale);
			config.set(stumblePATH, stumble);
			config.set(hiccupPATH, hiccup);
			config.set(dizzyPATH, dizzy);
			config.set(maxdrunkPATH, maxdrunk);
			config.set(hidingPATH, hiding);
			config.set(hidetimePATH, hidetime);

			try
			{
				config.save(configFile);
				System.out.println("Config was successfully saved.");
			} catch (IOException e)
			{
				e.printStackTrace();
			}

		} else
		{

			chat = config.getBoolean(chatPATH);
			chat_distance_talk = config.getInt(talk_PATH);
			chat_distance_shout = config.getInt(shout_PATH);
			chat_distance_whisper = config.getInt(whisper_PATH);
			chatNoOneHeardYou = config.getString(chatNoOneHeardYouPath);

			// valueOf needs the exact upper-case constant name, such as DARK_RED; a lower-case,
			// misspelled or missing value throws here.
			Chat.chatEmoteColor = ChatColor.valueOf(config
					.getString(chatEmoteColorPATH));
			Chat.chatEmoteTextColor = ChatColor.valueOf(config
					.getString(chatEmoteTextColorPATH));
			Chat.colorshout = ChatColor.valueOf(config
					.getString(chatcolorshoutPATH));
			Chat.colorwhisper = ChatColor.valueOf(config
					.getString(chatcolorwhisperPATH));

			chathookGM = config.getBoolean(chathookGMPATH);
			worldtime = config.getBoolean(worldtimePATH);
			// The modifier is read as a double, so a value like 0.5 keeps its fraction.
			worldtimemodifier = config.getDouble(worldtimemodifierPATH);
			plague = config.getBoolean(plaguePATH);
			plaguedistance = config.getInt(plaguedistancePATH);
			curetime = config.getInt(curetimePATH);
			partner = config.getBoolean(partnerPATH);
			revive = config.getBoolean(revivePATH);
			// The seconds to revive are read as a long, to match the revivetimer field.
			revivetimer = config.getLong(revivetimerPATH);
			ale = config.getBoolean(alePATH);
			emote = config.getBoolean(emotePATH);
			hiding = config.getBoolean(hidingPATH);
			stumble = config.getBoolean(stumblePATH);
			hiccup = config.getBoolean(hiccupPATH);
			dizzy = config.getBoolean(dizzyPATH);
			maxdrunk = config.getInt(maxdrunkPATH);
			maxage = config.getInt(maxagePATH);
			metagamewarning = config.getString(metagamewarningPATH);
			emotedistance = config.getInt(emotedistancePATH);
			hidetime = config.getInt(hidetimePATH);
			// races is replaced as a whole, and a missing key gives an empty list.
			races = config.getStringList(racePATH);

			System.out.println(RoleplayMain.fullname + " locked and loaded!");

		}

	}

	/**
	 * Only the plagued players list is written back here; other settings changed in the fields at
	 * runtime are not saved.
	 */
	public void saveConfig() throws IOException
	{

		// The current list is put into the configuration first, so what gets written is what
		// plaguedPlayers holds at this moment.
		plaguedplayers.set(plaguedPlayersPATH, plaguedPlayers);
		save(plaguedplayers, plaguedplayersFile);

		roleplayMain.log.info("Config Saved.");
	}

	/**
	 * Returns without doing anything when either argument is null, and logs a failed write instead
	 * of throwing, so the caller carries on.
	 */
	private void save(FileConfiguration config, File file)
	{
		if (config == null || file == null)
		{
			return;
		}
		try
		{
			config.save(file);
		} catch (IOException ex)
		{
			roleplayMain.log.severe("Could not save " + file);
		}
	}

	// Chat
	public String chatPATH = "Custom Chat.Enabled";
	/**
	 * Dots in a PATH key nest sections, so "Custom Chat.Enabled" is stored as Enabled under a
	 * Custom Chat section. Custom chat is off by default.
	 */
	public boolean chat = false;
	public String chatEmoteColorPATH = "Custom Chat.Emote Color";
	public String chatEmoteTextColorPATH = "Custom Chat.Text Emote Color";
	public String chatcolorwhisperPATH = "Custom Chat.Whisper Tag Color";
	public String chatcolorshoutPATH = "Custom Chat.Shout Tag Color";
	public String chatNoOneHeardYouPath = "Custom Chat.Forever Alone Message";
	public String chatNoOneHeardYou = "No one heard you.";
	public String chathookGMPATH = "Custom Chat.Group Manager hook for prefixes";
	/**
	 * chathookGM has no initializer, so a new config.yml is written with it set to false.
	 */
	public boolean chathookGM;

	// Plagued players
	public String plaguedPlayersPATH = "Plagued Players";
	/**
	 * This list is shared with the rest of the plugin, and saveConfig writes whatever it holds at
	 * that moment.
	 */
	public List<String> plaguedPlayers = new ArrayList<String>();
	public String plaguedistancePATH = "Plague spread distance";
	public int plaguedistance = 5; // distance from plagued person
	public String curetimePATH = "Cure-time";
	public int curetime = 30;

	public String alePATH = "Drinks.Milk as Ale";
	public boolean ale = true; // toggle ale
	public String emotePATH = "Custom Chat.emotes";
	public boolean emote = true; // toggle emotes
	public String emotedistancePATH = "Custom Chat.emote-distance";
	public int emotedistance = 32; // emote distance
	public String hidingPATH = "Hiding";
	public boolean hiding = true; // enable hiding
	public String hidetimePATH = "hide time";
	public int hidetime = 5; // time for hiding
	public String stumblePATH = "Drinks.Stumbling";
	public boolean stumble = true; // toggle stumbling
	public String hiccupPATH = "Drinks.Hiccups";
	public boolean hiccup = true; // toggle hiccups
	public String dizzyPATH = "Drinks.Dizziness";
	public boolean dizzy = true; // toggle dizziness
	public String potionselectPATH = "Drinks.Message for Potion Selection";
	public boolean potionselect = true; // toggle potion selection message
	public String potionPATH = "Drinks.Potion-Drink-Names";
	public List<String> potion = new ArrayList<String>();
	public String potionEffectPATH = "Drinks.Potion-Drink-Effect";
	public List<String> potionEffect = new ArrayList<String>();
	public String metagamewarningPATH = "meta-game warning";
	public String metagamewarning = "Meta-gaming this information is punishable.";
	public String maxagePATH = "Max-age";
	public int maxage = 120; // max age
	public String maxdrunkPATH = "Drinks.max drunk-level";
	public int maxdrunk = 10; // max drunk level
	public String racePATH = "Races";
	List<String> races = new ArrayList<String>();
	public String mountPATH = "Mounting";
	public boolean mount = true; // mount system as a whole
	public String saddlePATH = "Saddle-needed";
	public boolean saddle = true; // saddle required
	public String mounttypePATH = "Mountable-entities";
	List<String> mountType = new ArrayList<String>();

	// time in worlds config
	public String worldtimePATH = "World Time.Enabled";
	public boolean worldtime = false; // turn on/off time in worlds
	public String worldtimemodifierPATH = "World Time.Modifier";
	public double worldtimemodifier = .5;

	public String plaguePATH = "Plague";
	/**
	 * plague has no initializer, so a new config.yml is written with the plague system off.
	 */
	public boolean plague;
	/**
	 * These hold the help-file stream and writer from the most recent load.
	 */
	public FileOutputStream readme;
	public OutputStreamWriter saveReadme;

	// chat distance
	public String talk_PATH = "Custom Chat.Talk Distance";
	public int chat_distance_talk = 32;
	public String shout_PATH = "Custom Chat.Shout Distance";
	public int chat_distance_shout = 64;
	public String whisper_PATH = "Custom Chat.Whisper Distance";
	public int chat_distance_whisper = 3;

	// partner
	public String partnerPATH = "Partner.Enabled";
	public boolean partner = true; // turns on/off partner system completely
	public String revivePATH = "Partner.Revive";
	public boolean revive = true; // turns on/off revive abilities if partner..
	public String revivetimerPATH = "Partner.Seconds to Revive";
	public long revivetimer = 30L; // seconds required to revive a player
}
