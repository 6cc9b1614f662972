/*
 * Loads the plugin's settings from config.yml, which comes from the plugin object, and from three
 * YAML files in its data folder: mountlist.yml, drink-names.yml and plagued-players.yml. It also
 * rewrites a drink-names_help.txt note. The constructor runs loadConfig once. For each file,
 * loadConfig writes the field defaults out when the file is missing, and otherwise reads the
 * stored values back into public fields and into static colour fields on Chat and CharacterCard.
 * setConfig writes the current values to config.yml; it runs on first use and whenever the stored
 * version differs. saveConfig later persists only the plagued-player list.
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

/**
 * Most settings are a public path string paired with a value field, and the value's initializer is
 * what a newly created file receives.
 */
public class Config
{
	// Version
	public String versionPATH = "Configuration.Version";
	/**
	 * Compared with the stored Configuration.Version on each load. Any other number, including the
	 * 0 that getInt gives for a file without that key, makes loadConfig rewrite config.yml through
	 * setConfig.
	 */
	public int version = 2;

	// Instance
	RoleplayMain roleplayMain;
	/**
	 * Assigned at the start of loadConfig, so it is null until the constructor has run it.
	 */
	public FileConfiguration config;
	public File configFile;

	/**
	 * Instance field initializers run before this body, including those declared further down in
	 * the class, so loadConfig starts from the defaults written there.
	 */
	public Config(RoleplayMain instance)
	{
		roleplayMain = instance;
		// Any exception thrown by loadConfig is logged here. Fields read after the failing step
		// keep their declared defaults, and the files after that step are never written.
		try {
			loadConfig();
		} catch (Exception e) {
			roleplayMain.log.severe(RoleplayMain.fullname + ": could not load the configuration: " + e);
		}
	}

	// Saddle and Mount config
	public FileConfiguration mountlist = null;
	/**
	 * These file pairs stay null until loadConfig assigns them, which is why save checks both for
	 * null.
	 */
	public File mountlistFile = null;

	// Potion list
	public FileConfiguration potionlist = null;
	public File potionlistFile = null;

	// the list of everyone that has the plague right now
	public FileConfiguration plaguedplayers = null;
	public File plaguedplayersFile = null;

	public FileOutputStream readme; //output stream of the help note
	public OutputStreamWriter saveReadme; //writes the help note to the file

	/**
	 * Loads the config.yml, as well as mountlist and potionlist
	 * 
	 * @throws Exception
	 */
	public void loadConfig() throws Exception
	{
		// YamlConfiguration.loadConfiguration returns an object even for an absent file; the
		// exists() checks further down choose between writing defaults and reading values.
		config = roleplayMain.getConfig();

		// grab the mountlist
		mountlistFile = new File(roleplayMain.getDataFolder(),"mountlist.yml");
		mountlist = YamlConfiguration.loadConfiguration(mountlistFile);

		// grab the drink-names.yml
		potionlistFile = new File(roleplayMain.getDataFolder(),"drink-names.yml");
		potionlist = YamlConfiguration.loadConfiguration(potionlistFile);

		// grab the list of who has the plague
		plaguedplayersFile = new File(roleplayMain.getDataFolder(),"plagued-players.yml");
		plaguedplayers = YamlConfiguration.loadConfiguration(plaguedplayersFile);

		try{
			// FileOutputStream truncates the note, so it is written again in full on every load
			// and any hand edits to it are lost.
			readme = new FileOutputStream(roleplayMain.getDataFolder()+"/drink-names_help.txt"); //opens the note file
			saveReadme = new OutputStreamWriter(readme); //Creates stream for writing the note
			saveReadme.write("-Reference to the drink-names.yml- \n\nTo give a potion a name, simply write the potion data value followed by the name you'd like it to have. A color is optional as well. Make sure it follows this format.\n PotionID:Item-Name\nOr\nPotionID:Item-Name:Text Color");
			saveReadme.write("\n\nA potion can have effects too. Following the same basic format, you can give your drinks a message to display when drunk, an alcoholic level, and special effects to go with that.\nPotionID:Effect Message:EFFECT-value-message&ANOTHEREFFECT-value-message");
			saveReadme.write("\nMultiple effects can be added to a drink. The message is optional. A value is ALWAYS needed.\nIf you don't want your drink to display a message when drunk, simply set it's Effect Message to null\nExamples can be found in the default drink-names.yml.");
			saveReadme.write("\n\n Here's a list of all the current effects:\n");
			saveReadme.write("PLAGUE - % chance - message\n");
			saveReadme.write("CURE - % chance - message\n");
			saveReadme.write("ALCOHOL - Level of Alcohol\n");
			saveReadme.write("VOMIT - % chance - message\n");
			saveReadme.write("POISON - duration in seconds\n");
			saveReadme.write("FLYING - duration in seconds - message when disabled\n");
			saveReadme.write("STEALTH - duration in seconds - message when disabled\n");
			saveReadme.write("EXPLODE - delay in seconds before explosion - message to be emoted\n");
			saveReadme.write("CLEAR - % chance of clearing all effects - message if successful\n");
			saveReadme.write("JUMP - duration in seconds - message when stopped\n");
			saveReadme.write("STRENGTH - duration in seconds - message\n");
			saveReadme.write("SLOW - duration in seconds - message\n");
			saveReadme.close();
		}catch(FileNotFoundException notFound){
			notFound.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}

		// On first run the list gets one sample name and is saved. Otherwise the saved list
		// replaces the empty field list, so plaguedPlayers matches the file after loading.
		if (!plaguedplayersFile.exists()) {
			plaguedPlayers.add("ExamplePlayer");
			plaguedplayers.set(plaguedPlayersPATH, plaguedPlayers);

			try {
				plaguedplayers.save(plaguedplayersFile);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else {
			plaguedPlayers = plaguedplayers.getStringList(plaguedPlayersPATH);
		}

		// if the mountlist doesnt exist
		if (!mountlistFile.exists())
		{
			// add all entity types, then drop the ones that can't be mounted
			for (EntityType e : EntityType.values())
			{
				// Starts from every EntityType name and then strips the eight types below.
				// remove(Object) matches by string, so each call drops the one entry with that
				// name.
				mountType.add(e.toString());
			}
			mountType.remove(EntityType.PAINTING.toString());
			mountType.remove(EntityType.WEATHER.toString());
			mountType.remove(EntityType.UNKNOWN.toString());
			mountType.remove(EntityType.COMPLEX_PART.toString());
			mountType.remove(EntityType.DROPPED_ITEM.toString());
			mountType.remove(EntityType.LIGHTNING.toString());
			mountType.remove(EntityType.THROWN_EXP_BOTTLE.toString());
			mountType.remove(EntityType.SPLASH_POTION.toString());

			// The two boolean defaults are saved together with the list, so the new file holds all
			// three keys that the else branch reads.
			mountlist.set(mountPATH, mount);
			mountlist.set(saddlePATH, saddle);
			mountlist.set(mounttypePATH, mountType);

			// save the new mountlist
			try {
				mountlist.save(mountlistFile);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else
		// read the mountlist
		{
			// individual options
			mount = mountlist.getBoolean(mountPATH);
			saddle = mountlist.getBoolean(saddlePATH);
			// getStringList replaces mountType entirely rather than adding to the built-in list.
			mountType = mountlist.getStringList(mounttypePATH);
		}

		// drink-names.yml
		// if the potionlist doesnt exist
		if (!potionlistFile.exists())
		{
			// fill with default settings
			potion.add("(Example) PotionID:Item-Name:Text-Color(if blank, color will default to orange)");
			// Each name entry is PotionID:Item-Name with an optional :Color. For example, 7:The
			// fairly clean water:BLUE names potion data value 7 and colours it BLUE, while
			// 27:Whisky has no colour part.
			potion.add("7:The fairly clean water:BLUE");
			potion.add("43:Refined Water:AQUA");
			potion.add("27:Whisky");
			potion.add("51:Nectar of Heaven:YELLOW");
			potion.add("52:Green Sludge:DARK_GREEN");
			potion.add("53:Pixie Juice:WHITE");
			potion.add("54:Extreme Boric Acid:DARK_RED");
			potion.add("100:The Ultimate Mix:DARK_PURPLE");

			potionEffect.add("(Example) PotionID:Effect-Message(&n will display the Item-Name):Alcoholic-Level:Plague-Level");
			// Effect entries are PotionID:Message, optionally followed by :EFFECT-value-message
			// parts joined by &. In entry 51, PLAGUE-50-You receive the plague! and ALCOHOL-5 are
			// two effects, the second without a message. Entry 27 uses null as its message.
			potionEffect.add("7:&n is unusually tasty");
			potionEffect.add("43:The &n tastes amazing!");
			potionEffect.add("27:null:ALCOHOL-3");
			potionEffect.add("51:This has a 50% chance of giving you the plague and is alcoholic:PLAGUE-50-You receive the plague!&ALCOHOL-5");
			potionEffect.add("52:This has a 25% chance of curing any plague and 80% chance of vomitting:CURE-25&VOMIT-80-Oh gross, you vomitted!");
			potionEffect.add("53:You feel as light as a feather!:FLYING-5-You are no longer able to fly.");
			potionEffect.add("54:You feel a terrible heat burning up your stomach...:EXPLODE-10-exploded!");
			potionEffect.add("100:You feel awesome!:ALCOHOL-1&FLYING-8-Uh oh, what's happening?&STEALTH-10&CURE-100-You are immune to disease!&VOMIT-10-Though you vomit, you feel awesome.&EXPLODE-10-finally exploded from awesomeness.");

			// set it as the new potion list
			potionlist.set(potionselectPATH, potionselect);
			potionlist.set(potionPATH, potion);
			potionlist.set(potionEffectPATH, potionEffect);

			// save the potionlist
			try {
				// A failed save is only printed, so the in-memory defaults still apply for this
				// run and the file is created again on the next load.
				potionlist.save(potionlistFile);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else
		// read the potionlist
		{
			potionselect = potionlist.getBoolean(potionselectPATH);
			potion = potionlist.getStringList(potionPATH);
			potionEffect = potionlist.getStringList(potionEffectPATH);
		}

		// implements config file
		configFile = new File(roleplayMain.getDataFolder(), "config.yml");
		// The check is against the file on disk, not against config, so a deleted config.yml leads
		// to setConfig writing out every current field value.
		if (!configFile.exists())
		{
			System.out.println("Hang on while I make a config file. :)");

			setConfig();
		}
		else
		{
			// Values are read one after another. An exception from any line here ends loadConfig,
			// so later fields keep their initial values and the version check below does not run.
			chat = config.getBoolean(chatPATH);
			chat_distance_talk = config.getInt(this.talk_PATH);
			chat_distance_shout = config.getInt(this.shout_PATH);
			chat_distance_whisper = config.getInt(this.whisper_PATH);
			chatNoOneHeardYou = config.getString(chatNoOneHeardYouPath);
			// ChatColor.valueOf needs an exact constant name, the form setConfig stores, such as
			// GOLD. A misspelt name throws IllegalArgumentException, and a null string throws
			// NullPointerException.
			Chat.chatEmoteColor = ChatColor.valueOf(config.getString(chatEmoteColorPATH));
			Chat.chatEmoteTextColor = ChatColor.valueOf(config.getString(chatEmoteTextColorPATH));
			Chat.colorshout = ChatColor.valueOf(config.getString(chatcolorshoutPATH));
			Chat.colorwhisper = ChatColor.valueOf(config.getString(chatcolorwhisperPATH));
			CharacterCard.color = ChatColor.valueOf(config.getString(cardcolorPATH));
			cardname = config.getString(cardnamePATH);
			cardage = config.getString(cardagePATH);
			cardgender = config.getString(cardgenderPATH);
			cardinfo = config.getString(cardinfoPATH);
			cardrace = config.getString(cardracePATH);
			maxage = config.getInt(maxagePATH);
			maxname = config.getInt(maxnamePATH);
			// A stored 0 becomes 32; for example, Name Character limit: 0 loads as 32. Any other
			// number, even a negative one, is kept as read.
			if (maxname == 0) {
				maxname = 32;
			}

			// chatfirst and races can come back empty here. setConfig refills empty lists with
			// built-in lines only when it runs, so with a matching version an empty list stays
			// empty.
			chatfirst = config.getStringList(chatfirstPATH);
			chathookGM = config.getBoolean(chathookGMPATH);
			chathookVANISH = config.getBoolean(chathookVANISHPATH);
			chatlog = config.getBoolean(chatlogPATH);
			worldtime = config.getBoolean(worldtimePATH);
			worldtimemodifier = config.getDouble(worldtimemodifierPATH);
			plague = config.getBoolean(plaguePATH);
			plaguedistance = config.getInt(plaguedistancePATH);
			curetime = config.getInt(curetimePATH);
			partner = config.getBoolean(partnerPATH);
			revive = config.getBoolean(revivePATH);
			revivetimer = config.getLong(revivetimerPATH);
			drinks = config.getBoolean(drinksPATH);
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
			races = config.getStringList(racePATH);

			// A file without a version key, or with an older one, is rewritten by setConfig. It
			// keeps the values just read and stamps the current version, so the next load passes
			// this check.
			if (config.getInt(versionPATH) != version) {
				System.out.println("RP Essentials 1.0.4: Updating configuration to version " + version);
				setConfig();
			}

			System.out.println("RP Essentials 1.0.4 locked and loaded!");
		}
	}

	/**
	 * Writes the current field values and the static colours into config and saves it. The same
	 * method serves a new file and a version upgrade, and it never resets values that loadConfig
	 * has already read.
	 */
	private void setConfig()
	{
		// races
		if (races.isEmpty())
		{
			races.add("HUMAN");
			races.add("DWARF");
			races.add("ELF");
			races.add("AKARI");
		}

		// chat first greeting, unless the file already holds one
		if (chatfirst.isEmpty())
		{
			chatfirst.add("&5To switch to roleplay chat, type /t, /w or /s.");
			chatfirst.add("&5To temporarily talk in a chat, just add a message to the command.");
			chatfirst.add("&5You can talk Out of Character with /ooc.");
			chatfirst.add("&5If you ever need to hide OOC messages, type /toggleooc,");
			chatfirst.add("&5or you can review who is currently in the OOC chat with /listooc.");
		}

		// chat
		config.set(chatPATH, chat);
		config.set(talk_PATH, chat_distance_talk);
		config.set(shout_PATH, chat_distance_shout);
		config.set(whisper_PATH, chat_distance_whisper);
		// Colours are stored by enum name, which is the form ChatColor.valueOf expects when
		// loadConfig reads them back.
		config.set(chatEmoteColorPATH, Chat.chatEmoteColor.name());
		config.set(chatEmoteTextColorPATH, Chat.chatEmoteTextColor.name());
		config.set(chatcolorshoutPATH, Chat.colorshout.name());
		config.set(chatcolorwhisperPATH, Chat.colorwhisper.name());
		config.set(this.chatNoOneHeardYouPath, chatNoOneHeardYou);
		config.set(chathookGMPATH, chathookGM);
		config.set(chathookVANISHPATH, chathookVANISH);
		config.set(chatlogPATH, chatlog);
		config.set(chatfirstPATH, chatfirst);

		// world time
		config.set(worldtimePATH, worldtime);
		config.set(worldtimemodifierPATH, worldtimemodifier);

		// plague
		config.set(plaguePATH, plague);

		// partner stuff
		config.set(partnerPATH, partner);
		config.set(revivePATH, revive);
		config.set(revivetimerPATH, revivetimer);

		// character card
		config.set(cardcolorPATH, CharacterCard.color.name());
		config.set(cardnamePATH, cardname);
		config.set(cardagePATH, cardage);
		config.set(cardgenderPATH, cardgender);
		config.set(cardinfoPATH, cardinfo);
		config.set(cardracePATH, cardrace);
		config.set(racePATH, races);

		// emote
		config.set(emotePATH, emote);
		config.set(emotedistancePATH, emotedistance);
		config.set(maxagePATH, maxage);
		config.set(maxnamePATH, maxname);
		config.set(metagamewarningPATH, metagamewarning);

		// plague
		config.set(plaguedistancePATH, plaguedistance);
		config.set(curetimePATH, curetime);

		// drinks
		config.set(drinksPATH, drinks);
		config.set(stumblePATH, stumble);
		config.set(hiccupPATH, hiccup);
		config.set(dizzyPATH, dizzy);
		config.set(maxdrunkPATH, maxdrunk);

		// hiding
		config.set(hidingPATH, hiding);
		config.set(hidetimePATH, hidetime);

		// Stamps the current version, so the next loadConfig finds a match and skips the rewrite.
		config.set(versionPATH, version);

		// write the config to disk
		try
		{
			// If the save fails, the next load again finds the file missing or at an older version
			// and rewrites it.
			config.save(configFile);
			System.out.println("RP Essentials 1.0.4: Config was successfully saved.");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Saves the list of plagued players to its file.
	 * 
	 * @throws IOException
	 */
	public void saveConfig() throws IOException
	{
		// save who currently has the plague
		plaguedplayers.set(plaguedPlayersPATH, plaguedPlayers);
		// Goes through save, which catches IOException itself. A failed write is therefore logged
		// as severe, and this method still goes on to log Config Saved.
		save(plaguedplayers, plaguedplayersFile);

		roleplayMain.log.info("Config Saved.");
	}

	private void save(FileConfiguration config, File file)
	{
		// nothing to save without both a config and a file
		if (config == null || file == null)
			return;

		try
		{
			// Writes the whole configuration object to the file, replacing the file's previous
			// contents.
			config.save(file);
		}
		catch (IOException ex)
		{
			roleplayMain.log.severe("Could not save " + file);
		}
	}

	/*
	 * Config PATHS and options
	 */
	// chat
	public String chatPATH = "Custom Chat.Enabled";
	/**
	 * Paths use dots to nest keys: Custom Chat.Enabled is the key Enabled inside a Custom Chat
	 * section, shared with the other chat paths.
	 */
	public boolean chat = false;
	public String chatEmoteColorPATH= "Custom Chat.Emote Color";
	public String chatEmoteTextColorPATH= "Custom Chat.Text Emote Color";
	public String chatcolorwhisperPATH= "Custom Chat.Whisper Tag Color";
	public String chatcolorshoutPATH= "Custom Chat.Shout Tag Color";
	public String chatNoOneHeardYouPath = "Custom Chat.Forever Alone Message";
	public String chatNoOneHeardYou = "No one heard you.";
	public String chatfirstPATH = "Custom Chat.First Time Chat Messages";
	List<String> chatfirst = new ArrayList<String>();
	public String chatlogPATH = "Custom Chat.Log Chat to Console";
	public boolean chatlog = true;
	public String chathookGMPATH = "Custom Chat.Group Manager hook for prefixes";
	public boolean chathookGM = false;
	public String chathookVANISHPATH = "Custom Chat.VanishNoPacket hook";
	public boolean chathookVANISH = false;

	// plagued players
	public String plaguedPlayersPATH = "Plagued Players";
	/**
	 * State shared between the load and save steps. loadConfig replaces this list with the file's
	 * contents, and saveConfig writes whatever the list holds at call time.
	 */
	public List<String> plaguedPlayers = new ArrayList<String>();

	// plague
	public String plaguedistancePATH = "Plague spread distance";
	public int plaguedistance = 5;

	public String curetimePATH = "Cure-time";
	public int curetime = 30;

	// drinks
	public String drinksPATH = "Drinks.Enabled";
	public boolean drinks = true;

	// emote
	public String emotePATH = "Custom Chat.emotes";
	public boolean emote = true;
	public String emotedistancePATH = "Custom Chat.emote-distance";
	public int emotedistance = 32;

	// hiding
	public String hidingPATH = "Hiding";
	public boolean hiding = true;
	public String hidetimePATH = "hide time";
	public int hidetime = 5;

	// drinks
	public String stumblePATH = "Drinks.Stumbling";
	public boolean stumble = true;
	public String hiccupPATH = "Drinks.Hiccups";
	public boolean hiccup = true;
	public String dizzyPATH = "Drinks.Dizziness";
	public boolean dizzy = true;

	public String potionselectPATH = "Drinks.Message for Potion Selection";
	public boolean potionselect = true;
	public String potionPATH = "Drinks.Potion-Drink-Names";
	public List<String> potion = new ArrayList<String>();
	public String potionEffectPATH = "Drinks.Potion-Drink-Effect";
	public List<String> potionEffect = new ArrayList<String>();

	public String maxdrunkPATH = "Drinks.max drunk-level";
	public int maxdrunk = 10;

	// character card
	public String metagamewarningPATH = "Character Card.meta-game warning";
	public String metagamewarning = "Meta-gaming this information is punishable.";

	/**
	 * Declared above the paths built from it. Java initializes fields in text order and rejects a
	 * simple-name use of a field before its declaration.
	 */
	private String cardPATH = "Character Card.";

	public String cardtitlePATH = "Card Title";
	public String cardtitle = "~~ %n's Character Card~~";

	/**
	 * Each path is concatenated once at construction; for example, Character Card. plus Card Color
	 * Scheme gives Character Card.Card Color Scheme.
	 */
	public String cardcolorPATH = cardPATH + "Card Color Scheme";
	public String cardnamePATH = cardPATH + "Username Title";
	public String cardname = "Name";
	public String cardagePATH = cardPATH + "Age Title";
	public String cardage = "Age";
	public String cardgenderPATH = cardPATH + "Gender Title";
	public String cardgender = "Gender";
	public String cardracePATH = cardPATH + "Race Title";
	public String cardrace= "Race";
	public String cardinfoPATH = cardPATH + "Info Title";
	public String cardinfo = "Description";

	public String maxagePATH = cardPATH + "Age limit";
	public int maxage = 80;
	public String maxnamePATH = cardPATH + "Name Character limit";
	/**
	 * This value is only what a new file receives. When a file is loaded, a stored 0 is replaced
	 * by 32, not by 34.
	 */
	public int maxname = 34;

	public String racePATH = cardPATH + "Races";
	List<String> races = new ArrayList<String>();

	// mounting
	public String mountPATH = "Mounting";
	public boolean mount = true;
	public String saddlePATH = "Saddle-needed";
	public boolean saddle = true;
	public String mounttypePATH = "Mountable-entities";
	/**
	 * Filled from the EntityType list on first run, otherwise from Mountable-entities in
	 * mountlist.yml.
	 */
	List<String> mountType = new ArrayList<String>();

	// world time
	public String worldtimePATH = "World Time.Enabled";
	public boolean worldtime = false;
	public String worldtimemodifierPATH = "World Time.Modifier";
	public double worldtimemodifier = 0.5; // the speed of which world time
											// passes

	// Plague
	public String plaguePATH = "Plague";
	/**
	 * Has no initializer, so it starts as false and a new config.yml stores false.
	 */
	public boolean plague;

	// chat configs
	public String talk_PATH = "Custom Chat.Talk Distance";
	/**
	 * Talk 32, shout 64 and whisper 3 are written to a new file; on later loads the stored numbers
	 * replace them.
	 */
	public int chat_distance_talk = 32;

	public String shout_PATH = "Custom Chat.Shout Distance";
	public int chat_distance_shout = 64;

	public String whisper_PATH = "Custom Chat.Whisper Distance";
	public int chat_distance_whisper = 3;

	// partner stuff
	public String partnerPATH = "Partner.Enabled";
	public boolean partner = true;

	// revival
	public String revivePATH = "Partner.Revive";
	public boolean revive = true;

	public String revivetimerPATH = "Partner.Seconds to Revive";
	/**
	 * Read with getLong to match this long field; the key name gives the unit as seconds.
	 */
	public long revivetimer = 30;
}
