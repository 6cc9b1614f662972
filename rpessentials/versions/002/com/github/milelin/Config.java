/*
 * Loads the settings of a roleplay plugin from four YAML files in the plugin's data folder and
 * keeps them in public fields. The constructor runs loadConfig once. For each file, loadConfig
 * either writes the defaults (the field initializers plus built-in lists) when the file is
 * missing, or reads the stored values over those defaults when it exists. Some values go into
 * static fields of Chat and CharacterCard rather than this object. A help text for the drink file
 * is rewritten on every load, and saveConfig writes back only the plagued-player list.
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
 * Each setting is a pair of fields: a path string that is the YAML key, and a value whose
 * initializer is the default saved when the file is missing. All field initializers run before the
 * constructor body, so these defaults exist by the time loadConfig runs, even though they are
 * declared below the methods.
 */
public class Config {


    public String versionPATH = "Configuration.Version";
    public int version = 0;

    /**
     * Supplies getConfig, getDataFolder and the logger used by the load and save methods.
     */
    RoleplayMain roleplayMain;
    /**
     * Loading happens here, so a new instance already holds the values from disk, or the defaults
     * if loading failed partway.
     */
    public Config(RoleplayMain roleplayMain) {

        this.roleplayMain = roleplayMain;
        // Any exception from loadConfig is logged here. Fields not yet read when it was thrown
        // keep their defaults. For example, a color name that ChatColor.valueOf does not accept
        // stops all reads after it.
        try {
            loadConfig();
        } catch (Exception e) {
            roleplayMain.log.severe(RoleplayMain.fullname + ": could not load the configuration: " + e);
        }

    }

    /**
     * Assigned from the plugin's own configuration object. configFile is set only later, after the
     * three side files have been handled.
     */
    public FileConfiguration config;
    public File configFile;

    /**
     * The side-file objects stay null until loadConfig assigns them; save checks for null before
     * using them.
     */
    public FileConfiguration mountlist = null;
    public File mountlistFile = null;

    public FileConfiguration potionlist = null;
    public File potionlistFile = null;

    public FileConfiguration plaguedplayers = null;
    public File plaguedplayersFile = null;

    /**
     * Opened anew on each load; the writer is closed at the end of the help text.
     */
    public FileOutputStream readme;
    public OutputStreamWriter saveReadme;


    /**
     * Handles files in a fixed order: mount, drink and plagued-player files are loaded, then the
     * help text is written, then each file gets its exists check, and config.yml comes last. Each
     * configuration object is loaded before its exists check, so on a first run the defaults are
     * set into that same object and saved to the path it came from. An IOException while saving is
     * printed and loading continues, but other exceptions propagate to the constructor.
     */
    public void loadConfig() throws Exception {

        // Taken before config.yml is checked for existence, so on a first run the defaults are
        // written into this object before it is saved.
        config = roleplayMain.getConfig();

        //Mount-List
        mountlistFile = new File(roleplayMain.getDataFolder(), "mountlist.yml");
        this.mountlist = YamlConfiguration.loadConfiguration(mountlistFile);

        potionlistFile = new File(roleplayMain.getDataFolder(), "drink-names.yml");
        this.potionlist = YamlConfiguration.loadConfiguration(potionlistFile);

        plaguedplayersFile = new File(roleplayMain.getDataFolder(), "plagued-players.yml");
        this.plaguedplayers = YamlConfiguration.loadConfiguration(plaguedplayersFile);

        try {
            // FileOutputStream without the append flag truncates the file, so the help text is
            // rebuilt in full on every load. A missing data folder gives FileNotFoundException,
            // which is printed, and the rest of the load still runs.
            readme = new FileOutputStream(roleplayMain.getDataFolder() + "/drink-names_help.txt");
            saveReadme = new OutputStreamWriter(readme);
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
        } catch (FileNotFoundException e3) {
            e3.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On a first run the list starts with a single placeholder name. Otherwise the field is
        // replaced by the list stored in the file, which saveConfig later writes back.
        if (!plaguedplayersFile.exists()) {

            plaguedPlayers.add("ExamplePlayer");
            plaguedplayers.set(plaguedPlayersPATH, plaguedPlayers);
            try {
                plaguedplayers.save(plaguedplayersFile);
            } catch (IOException e) {

                e.printStackTrace();
            }
        } else {
            this.plaguedPlayers = plaguedplayers.getStringList(plaguedPlayersPATH);
        }

        // The default list of mountable entities is every EntityType name with eight non-creature
        // types removed. List.remove(Object) drops only the first matching string, and each name
        // appears once, so each call removes exactly one entry.
        if (!mountlistFile.exists()) {

            //Add mount types
            for (EntityType e : EntityType.values()) {
                mountType.add(e.toString());
            }
            //Remove mounts that can't be mountable.
            mountType.remove(EntityType.PAINTING.toString());
            mountType.remove(EntityType.WEATHER.toString());
            mountType.remove(EntityType.UNKNOWN.toString());
            mountType.remove(EntityType.COMPLEX_PART.toString());
            mountType.remove(EntityType.DROPPED_ITEM.toString());
            mountType.remove(EntityType.LIGHTNING.toString());
            mountType.remove(EntityType.THROWN_EXP_BOTTLE.toString());
            mountType.remove(EntityType.SPLASH_POTION.toString());

            mountlist.set(mountPATH, mount);
            mountlist.set(saddlePATH, saddle);
            mountlist.set(mounttypePATH, mountType);

            try {
                mountlist.save(mountlistFile);
            } catch (IOException e) {

                e.printStackTrace();
            }
        } else {
            // When the file exists, these three values replace the defaults, and the hard-coded
            // EntityType filtering above is skipped entirely.
            this.mount = mountlist.getBoolean(mountPATH);
            this.saddle = mountlist.getBoolean(saddlePATH);
            this.mountType = mountlist.getStringList(mounttypePATH);
        }

        // Drink names and drink effects are two lists of strings whose entries both begin with the
        // potion data value. Effects follow the format the help file describes: for example,
        // "51:...:PLAGUE-50-You receive the plague!&ALCOHOL-5" has the message followed by two
        // effects joined by &. The first entry of each list is an example line written only as
        // guidance.
        if (!potionlistFile.exists()) {

            //Add drink default names
            potion.add("(Example) PotionID:Item-Name:Text-Color(if blank, color will default to orange)");
            potion.add("7:The fairly clean water:BLUE");
            potion.add("43:Refined Water:AQUA");
            potion.add("27:Whisky");
            potion.add("51:Nectar of Heaven:YELLOW");
            potion.add("52:Green Sludge:DARK_GREEN");
            potion.add("53:Pixie Juice:WHITE");
            potion.add("54:Extreme Boric Acid:DARK_RED");
            potion.add("100:The Ultimate Mix:DARK_PURPLE");

            potionEffect.add("(Example) PotionID:Effect-Message(&n will display the Item-Name):Alcoholic-Level:Plague-Level");
            potionEffect.add("7:&n is unusually tasty");//No effects
            potionEffect.add("43:The &n tastes amazing!");//No effects
            potionEffect.add("27:null:ALCOHOL-3");
            potionEffect.add("51:This has a 50% chance of giving you the plague and is alcoholic:PLAGUE-50-You receive the plague!&ALCOHOL-5");
            potionEffect.add("52:This has a 25% chance of curing any plague and 80% chance of vomitting:CURE-25&VOMIT-80-Oh gross, you vomitted!");
            potionEffect.add("53:You feel as light as a feather!:FLYING-5-You are no longer able to fly.");
            potionEffect.add("54:You feel a terrible heat burning up your stomach...:EXPLODE-10-exploded!");
            potionEffect.add("100:You feel awesome!:ALCOHOL-1&FLYING-8-Uh oh, what's happening?&STEALTH-10&CURE-100-You are immune to disease!&VOMIT-10-Though you vomit, you feel awesome.&EXPLODE-10-finally exploded from awesomeness.");

            // Only on a first run are these three keys written. An existing file is read as is, so
            // entries added by the server owner survive.
            potionlist.set(potionselectPATH, potionselect);
            potionlist.set(potionPATH, potion);
            potionlist.set(potionEffectPATH, potionEffect);

            try {
                potionlist.save(potionlistFile);
            } catch (IOException e) {

                e.printStackTrace();
            }
        } else {
            this.potionselect = potionlist.getBoolean(potionselectPATH);
            this.potion = potionlist.getStringList(potionPATH);
            this.potionEffect = potionlist.getStringList(potionEffectPATH);
        }

        //config.yml
        configFile = new File(roleplayMain.getDataFolder(), "config.yml");
        // On a first run, every default is written, including the colors taken from the static
        // fields of Chat and CharacterCard. name() stores the enum constant name, such as
        // DARK_RED, which is the exact form ChatColor.valueOf needs on later loads.
        if (!configFile.exists()) {

            System.out.println("Hang on while I make a config file. :)");

            // The default races are only added when config.yml is created. On later loads the list
            // comes from the file instead.
            races.add("HUMAN");
            races.add("DWARF");
            races.add("ELF");
            races.add("AKARI");

            config.set(chatPATH, chat);
            config.set(talk_PATH, chat_distance_talk);
            config.set(shout_PATH, chat_distance_shout);
            config.set(whisper_PATH, chat_distance_whisper);
            config.set(chatEmoteColorPATH, Chat.chatEmoteColor.name());
            config.set(chatEmoteTextColorPATH, Chat.chatEmoteTextColor.name());
            config.set(chatcolorshoutPATH, Chat.colorshout.name());
            config.set(chatcolorwhisperPATH, Chat.colorwhisper.name());
            config.set(chatNoOneHeardYouPath, chatNoOneHeardYou);
            config.set(chathookGMPATH, chathookGM);
            config.set(chathookVANISHPATH, chathookVANISH);
            config.set(chatlogPATH, chatlog);

            config.set(worldtimePATH, worldtime);
            config.set(worldtimemodifierPATH, worldtimemodifier);

            config.set(plaguePATH, plague);

            config.set(partnerPATH, partner);
            config.set(revivePATH, revive);
            config.set(revivetimerPATH, revivetimer);

            config.set(cardcolorPATH, CharacterCard.color.name());
            config.set(cardnamePATH, cardname);
            config.set(cardagePATH, cardage);
            config.set(cardgenderPATH, cardgender);
            config.set(cardinfoPATH, cardinfo);
            config.set(cardracePATH, cardrace);
            config.set(maxnamePATH, maxname);
            config.set(hidetimePATH, hidetime);
            config.set(racePATH, races);

            config.set(emotePATH, emote);
            config.set(emotedistancePATH, emotedistance);

            config.set(maxagePATH, maxage);

            config.set(metagamewarningPATH, metagamewarning);

            config.set(plaguedistancePATH, plaguedistance);
            config.set(curetimePATH, curetime);

            config.set(drinksPATH, drinks);
            config.set(stumblePATH, stumble);
            config.set(hiccupPATH, hiccup);
            config.set(dizzyPATH, dizzy);
            config.set(maxdrunkPATH, maxdrunk);

            config.set(hidingPATH, hiding);

            // The version number is written here when the file is created; the read branch below
            // does not load it.
            config.set(versionPATH, version);

            try {
                config.save(configFile);
                System.out.println("Config was successfully saved.");
            } catch (IOException e) {

                e.printStackTrace();
            }
        } else {

            // Reads every value over its default. ChatColor.valueOf is case-sensitive, so
            // "dark_red" or a missing key (getString gives null) throws. That aborts the remaining
            // reads, because the colors come before most of the other settings.
            this.chat = config.getBoolean(chatPATH);
            this.chat_distance_talk = config.getInt(talk_PATH);
            this.chat_distance_shout = config.getInt(shout_PATH);
            this.chat_distance_whisper = config.getInt(whisper_PATH);
            this.chatNoOneHeardYou = config.getString(chatNoOneHeardYouPath);
            Chat.chatEmoteColor = ChatColor.valueOf(config.getString(chatEmoteColorPATH));
            Chat.chatEmoteTextColor = ChatColor.valueOf(config.getString(chatEmoteTextColorPATH));
            Chat.colorshout = ChatColor.valueOf(config.getString(chatcolorshoutPATH));
            Chat.colorwhisper = ChatColor.valueOf(config.getString(chatcolorwhisperPATH));

            // The card color scheme is stored in a static field of CharacterCard rather than in
            // this object.
            CharacterCard.color = ChatColor.valueOf(config.getString(cardcolorPATH));
            this.cardname = config.getString(cardnamePATH);
            this.cardage = config.getString(cardagePATH);
            this.cardgender = config.getString(cardgenderPATH);
            this.cardinfo = config.getString(cardinfoPATH);
            this.cardrace = config.getString(cardracePATH);
            this.maxage = config.getInt(maxagePATH);
            this.maxname = config.getInt(maxnamePATH);
            this.chathookGM = config.getBoolean(chathookGMPATH);
            this.chathookVANISH = config.getBoolean(chathookVANISHPATH);
            this.chatlog = config.getBoolean(chatlogPATH);

            this.worldtime = config.getBoolean(worldtimePATH);
            this.worldtimemodifier = config.getDouble(worldtimemodifierPATH);

            this.plague = config.getBoolean(plaguePATH);
            this.plaguedistance = config.getInt(plaguedistancePATH);
            this.curetime = config.getInt(curetimePATH);

            this.partner = config.getBoolean(partnerPATH);
            this.revive = config.getBoolean(revivePATH);
            // The revive timer is held as a long, so it is read with getLong to match the field
            // type.
            this.revivetimer = config.getLong(revivetimerPATH);

            this.drinks = config.getBoolean(drinksPATH);

            this.emote = config.getBoolean(emotePATH);
            this.hiding = config.getBoolean(hidingPATH);
            this.stumble = config.getBoolean(stumblePATH);
            this.hiccup = config.getBoolean(hiccupPATH);
            this.dizzy = config.getBoolean(dizzyPATH);
            this.maxdrunk = config.getInt(maxdrunkPATH);

            this.maxage = config.getInt(maxagePATH);

            this.metagamewarning = config.getString(metagamewarningPATH);

            this.emotedistance = config.getInt(emotedistancePATH);
            this.hidetime = config.getInt(hidetimePATH);

            // Replaces the whole races list, so the four built-in races only apply when the file
            // lists them.
            this.races = config.getStringList(racePATH);
            // Printed only when an existing config.yml was read. The first-run path prints its own
            // messages instead.
            System.out.println(RoleplayMain.fullname + " locked and loaded!");
        }
    }

    /**
     * Persists only the plagued-player list; config.yml, the mount list and the drink list are not
     * rewritten here. Although declared to throw IOException, failures are logged by save rather
     * than thrown.
     */
    public void saveConfig() throws IOException {

        // Copies the current in-memory list into the configuration object first, so changes made
        // to plaguedPlayers since loading reach the file.
        plaguedplayers.set(plaguedPlayersPATH, plaguedPlayers);
        save(plaguedplayers, plaguedplayersFile);

        roleplayMain.log.info("Config Saved.");

    }

    /**
     * Returns silently when the object or file is null, which is the case if loadConfig threw
     * before assigning them. A failed write is logged with the file path instead of being thrown.
     */
    private void save(FileConfiguration config, File file) {
        if (config == null || file == null) {
            return;
        }
        try {
            config.save(file);
        } catch (IOException ex) {
            roleplayMain.log.severe("Could not save " + file);
        }
    }

    /**
     * A dot in a path nests the key: "Custom Chat.Enabled" becomes the key Enabled under a Custom
     * Chat section, using the default '.' path separator of Bukkit configurations.
     */
    public String chatPATH = "Custom Chat.Enabled";
    public boolean chat = false;

    public String chatEmoteColorPATH = "Custom Chat.Emote Color";
    public String chatEmoteTextColorPATH = "Custom Chat.Text Emote Color";

    public String chatcolorwhisperPATH = "Custom Chat.Whisper Tag Color";
    public String chatcolorshoutPATH = "Custom Chat.Shout Tag Color";

    public String chatNoOneHeardYouPath = "Custom Chat.Forever Alone Message";
    public String chatNoOneHeardYou = "No one heard you.";

    public String chatlogPATH = "Custom Chat.Log Chat to Console";
    public boolean chatlog = true;

    public String chathookGMPATH = "Custom Chat.Group Manager hook for prefixes";
    /**
     * Neither hook flag has an initializer, so a first run writes false for both.
     */
    public boolean chathookGM;
    public String chathookVANISHPATH = "Custom Chat.VanishNoPacket hook";
    public boolean chathookVANISH;

    public String plaguedPlayersPATH = "Plagued Players";
    /**
     * This list is shared by loadConfig, which fills or replaces it, and by saveConfig, which
     * writes it back.
     */
    public List<String> plaguedPlayers = new ArrayList<String>();

    public String plaguedistancePATH = "Plague spread distance";
    /**
     * Both plague numbers live in config.yml, even though the list of plagued players is kept in
     * its own file.
     */
    public int plaguedistance = 5;

    public String curetimePATH = "Cure-time";
    public int curetime = 30;


    public String drinksPATH = "Drinks.Enabled";
    public boolean drinks = true;

    /**
     * Although the emote settings live under Custom Chat, they are switched separately from the
     * chat.Enabled flag.
     */
    public String emotePATH = "Custom Chat.emotes";
    public boolean emote = true;

    public String emotedistancePATH = "Custom Chat.emote-distance";
    public int emotedistance = 32;


    public String hidingPATH = "Hiding";
    public boolean hiding = true;

    public String hidetimePATH = "hide time";
    public int hidetime = 5;

    public String stumblePATH = "Drinks.Stumbling";
    public boolean stumble = true;
    public String hiccupPATH = "Drinks.Hiccups";
    public boolean hiccup = true;
    public String dizzyPATH = "Drinks.Dizziness";
    public boolean dizzy = true;

    public String potionselectPATH = "Drinks.Message for Potion Selection";
    public boolean potionselect = true;
    public String potionPATH = "Drinks.Potion-Drink-Names";
    /**
     * These two lists are index-independent. Names and effects are matched by the leading potion
     * ID, not by position in the list.
     */
    public List<String> potion = new ArrayList<String>();
    public String potionEffectPATH = "Drinks.Potion-Drink-Effect";
    public List<String> potionEffect = new ArrayList<String>();
    public String maxdrunkPATH = "Drinks.max drunk-level";
    public int maxdrunk = 10;


    public String metagamewarningPATH = "Character Card.meta-game warning";
    public String metagamewarning = "Meta-gaming this information is punishable.";

    /**
     * Declared above the paths that use it, because field initializers run from top to bottom and
     * a later declaration could not be used in them.
     */
    private String cardPrefix = "Character Card.";
    public String cardtitlePATH = "Card Title";
    public String cardtitle = "~~ %n's Character Card~~";
    public String cardcolorPATH = cardPrefix + "Card Color Scheme";
    public String cardnamePATH = cardPrefix + "Username Title";
    public String cardname = "Name";
    public String cardagePATH = cardPrefix + "Age Title";
    public String cardage = "Age";
    public String cardgenderPATH = cardPrefix + "Gender Title";
    public String cardgender = "Gender";
    public String cardracePATH = cardPrefix + "Race Title";
    public String cardrace = "Race";
    public String cardinfoPATH = cardPrefix + "Info Title";
    public String cardinfo = "Description";

    public String maxagePATH = cardPrefix + "Age limit";
    public int maxage = 80;
    public String maxnamePATH = cardPrefix + "Name Character limit";
    public int maxname = 34;
    public String racePATH = cardPrefix + "Races";
    /**
     * Package-private, unlike most fields here, so it is only reachable from com.github.milelin.
     */
    List<String> races = new ArrayList<String>();

    public String partnerPATH = "Partner.Enabled";
    public boolean partner = true;
    public String revivePATH = "Partner.Revive";
    public boolean revive = true;
    public String revivetimerPATH = "Partner.Seconds to Revive";
    /**
     * A long, so its type matches the getLong read in loadConfig.
     */
    public long revivetimer = 30;

    public String mountPATH = "Mounting";
    public boolean mount = true;
    public String saddlePATH = "Saddle-needed";
    public boolean saddle = true;
    public String mounttypePATH = "Mountable-entities";
    /**
     * Empty until the mount file is created, which fills it from EntityType, or read, which takes
     * the stored list.
     */
    List<String> mountType = new ArrayList<String>();

    public String worldtimePATH = "World Time.Enabled";
    public boolean worldtime = false;
    public String worldtimemodifierPATH = "World Time.Modifier";
    /**
     * Read with getDouble, so fractional values such as 0.5 are kept.
     */
    public double worldtimemodifier = 0.5;

    public String plaguePATH = "Plague";
    /**
     * Defaults to false when config.yml is first written, since it has no initializer.
     */
    public boolean plague;

    public String talk_PATH = "Custom Chat.Talk Distance";
    /**
     * The talk, shout and whisper distances are separate keys, written and read as ints.
     */
    public int chat_distance_talk = 32;
    public String shout_PATH = "Custom Chat.Shout Distance";
    public int chat_distance_shout = 64;
    public String whisper_PATH = "Custom Chat.Whisper Distance";
    public int chat_distance_whisper = 3;

}
