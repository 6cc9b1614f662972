/*
 * Runs the RP Essentials plugin on a fresh test server for each test and checks what players are
 * sent, what the server prints and which data files exist. The base class's restart writes
 * settings into config.yml between runs, so each test can turn features on before it drives chat
 * commands, clicks, sneaking and ticks. The players are placed at x positions so that distance
 * decides who hears what.
 */
package com.github.milelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileWriter;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityTargetEvent;
import org.junit.Test;

/** Files, character cards, chat, emotes, menu, AFK and the Group Manager hook. */
public class RoleplayTest extends RoleplayServer {

	@Test
	public void firstStartWritesItsFilesAndALaterStartReadsThemBack() throws Exception {
		// The first start writes the config, the YAML lists, the help text and the data files.
		for (String f : new String[] { "config.yml", "mountlist.yml", "drink-names.yml", "plagued-players.yml", "drink-names_help.txt",
				"data/listeners.dat", "data/chatmode.dat", "data/chatooc.dat", "data/chatstyle.dat" })
			assertTrue(f, file(f).exists());
		// Configuration.Version is set to 1 on purpose; after the start it reads 2, while the talk
		// distance of 5 stays and shows in /rp.
		restart("Custom Chat.Enabled", true, "Custom Chat.Talk Distance", 5, "Configuration.Version", 1);
		Player alice = join("Alice", true, 0);
		run("chat Alice /rp");
		assertTrue(said(alice).contains("/t - Talk Chat (5 block distance)"));
		assertEquals(2, YamlConfiguration.loadConfiguration(file("config.yml")).getInt("Configuration.Version"));
		assertEquals(5, YamlConfiguration.loadConfiguration(file("config.yml")).getInt("Custom Chat.Talk Distance"));
		// These two data files appear only after a later start.
		assertTrue(file("data/partners.dat").exists() && file("data/ages.dat").exists());
		restart("Custom Chat.Emote Color", "PURPLEE");
		// A bad colour name makes the configuration load fail, and the server output shows it
		// logged as SEVERE.
		assertTrue(out.toString().contains("[SEVERE] RP Essentials 1.0.0: could not load the configuration: java.lang.IllegalArgumentException"));
	}

	@Test
	public void characterCardShowsOnCharAndOnASneakingRightClickAndSurvivesARestart() throws Exception {
		Player alice = join("Alice", true, 0);
		Player bob = join("Bob", false, 2);
		run("chat Alice /setname Aria", "chat Alice /setage 30", "chat Alice /setgender female", "chat Alice /char");
		assertTrue(said(alice).contains("Name: Aria\nAge: 30\nGender: Female\n"));
		// A right-click without sneaking shows no card.
		run("rclick Bob Alice");
		assertEquals("", said(bob));
		run("sneak Bob", "rclick Bob Alice", "rclick Bob Alice");
		String card = said(bob);
		assertTrue(card.startsWith("~~ Alice's Character Card~~\nMeta-gaming this information is punishable.\nName: Aria\nAge: 30"));
		// Two sneaking clicks with no tick between them yield the card text only once.
		assertEquals(card.indexOf("Meta-gaming"), card.lastIndexOf("Meta-gaming"));
		restart();
		alice = join("Alice", true, 0);
		assertEquals("Aria", alice.getDisplayName());
		run("chat Alice /char");
		assertTrue(said(alice).contains("Name: Aria\nAge: 30\nGender: Female\n"));
		server.stop();
		// With ages.dat gone, DataClass.load returns the kept map for that file only, so the name
		// and gender still load and the age reads as unset.
		assertTrue(file("data/ages.dat").delete());
		start();
		alice = join("Alice", true, 0);
		run("chat Alice /char");
		assertTrue(said(alice).contains("Name: Aria\nAge: Not set. Set with /setage\nGender: Female\n"));
	}

	@Test
	public void cardLimitsHoldUnlessTheSenderMayBypassThem() {
		Player alice = join("Alice", true, 0);
		Player bob = join("Bob", false, 2);
		run("chat Bob /setname Bo");
		assertFalse(said(bob).contains("Character Name set"));
		// Without rp.setchar the name is refused. The attachment grants that permission for the
		// limit checks that follow.
		bob.addAttachment(null).setPermission("rp.setchar", true);
		// In order, this checks a non-number age, then the bounds at 0 and 81, then the
		// 34-character name limit, then a duplicate name. After that come an unknown race,
		// /addinfo before /setinfo, and a 60-character addition that pushes the description over
		// its limit.
		run("chat Bob /setage abc", "chat Bob /setage 0", "chat Bob /setage 81", "chat Bob /setname " + "x".repeat(35), "chat Bob /setname Bo",
				"chat Alice /setname Bo", "chat Bob /setrace elf", "chat Bob /setrace jedi", "chat Bob /addinfo tall", "chat Bob /setinfo "
						+ "x".repeat(300), "chat Bob /addinfo " + "y".repeat(60));
		assertEquals("Sorry, please enter a valid integer.\nYou must have at least left your mother's womb.\nMaximum age: 80\n"
				+ "You cannot exceed the character limit of 34.\nCharacter Name set to Bo\nRace set to Elf.\n"
				+ "You do not have enough midichlorians to use this command.\nYou must first set your Description with /setinfo.\n"
				+ "Character Description set. You can add more with /addinfo\nSorry, your Description is too long.", said(bob));
		// As an op, Alice gets past the age, name-length and race limits, but her earlier /setname
		// Bo was still refused as taken.
		run("chat Alice /setage 500", "chat Alice /setname " + "x".repeat(35), "chat Alice /setrace wizard", "chat Alice /resetchar Bob", "chat Bob /char");
		assertEquals("Sorry, that name is taken!\nCharacter Age is now 500.\nCharacter Name set to " + "x".repeat(35) + "\nRace set to Wizard.\n"
				+ "Bob's Character Card has been wiped.", said(alice));
		assertTrue(said(bob).contains("Age: Not set. Set with /setage"));
	}

	@Test
	public void rangedChatStartsInOocAndReachesThoseInRange() throws Exception {
		// Emotes are turned off here, so the asterisks-free lines below are plain chat.
		restart("Custom Chat.Enabled", true, "Custom Chat.emotes", false);
		Player alice = join("Alice", false, 0);
		Player bob = join("Bob", false, 10);
		Player carl = join("Carl", false, 100);
		run("chat Alice hello all");
		// A new player starts in OOC chat, which reaches Carl 100 blocks away.
		assertTrue(said(alice).startsWith("You are talking Out of Character.\nTo switch to roleplay chat, type /t, /w or /s."));
		assertEquals("(OOC)Alice: hello all", said(bob));
		assertEquals("(OOC)Alice: hello all", said(carl));
		run("chat Alice /t hello");
		assertEquals("Alice: hello", said(bob));
		assertEquals("", said(carl));
		run("chat Carl /t anyone?");
		// With no listener in range, the sender sees their own line plus the notice.
		assertTrue(said(carl).endsWith("Carl: anyone?\nNo one heard you."));
	}

	@Test
	public void chatModesHaveTheirDistancesAndOocCanBeHidden() throws Exception {
		restart("Custom Chat.Enabled", true);
		Player alice = join("Alice", true, 0);
		Player bob = join("Bob", false, 10);
		Player carl = join("Carl", false, 40);
		// Bob 10 blocks away misses the whisper but gets the shout. A bare /s switches the mode,
		// so the next plain line is shouted too.
		run("chat Alice /w psst", "chat Alice /s HEY", "chat Alice /s");
		assertEquals("(SHOUT)Alice: HEY", said(bob));
		assertEquals("(SHOUT)Alice: HEY", said(carl));
		run("chat Alice loud again", "chat Carl /toggleooc", "chat Alice /ooc hidden", "chat Bob /listooc");
		assertEquals("(SHOUT)Alice: loud again\n(OOC)Alice: hidden\nPlayers in OOC chat:  Alice, Bob", said(bob));
		// /toggleooc hides OOC lines only for Carl.
		assertEquals("(SHOUT)Alice: loud again\nOOC Chat: Disabled", said(carl));
		// /ooc from the console is tagged [Server]. /a reaches only Alice among these players, and
		// /rp whoheard adds the listener count to her echo.
		run("/ooc server here", "chat Alice /a admins only", "chat Alice /chatstyle", "chat Alice /t she said \"hi\" softly", "chat Alice /rp whoheard", "chat Alice /t two");
		assertTrue(said(bob).startsWith("(OOC)[Server]Server: server here\nAlice: she said \"hi\" softly\nAlice: two"));
		String echo = said(alice);
		assertTrue(echo.contains("(OP)Alice: admins only\n"));
		assertTrue(echo.contains("(1)Alice: two"));
		Drink.setDrunk(bob, 5);
		run("chat Bob /t", "chat Bob yes sure");
		// At drunk level 5, s is slurred to sh, and the optional hic may or may not follow.
		assertTrue(said(alice).matches("Bob: yesh shure(\\.\\.\\.hic!)?"));
	}

	@Test
	public void emotesReachPlayersInRange() throws Exception {
		restart("Custom Chat.Enabled", true);
		Player alice = join("Alice", true, 0);
		Player bob = join("Bob", false, 4);
		Player carl = join("Carl", false, 40);
		run("chat Alice *waves*");
		// A line in asterisks becomes an emote and reaches Bob 4 blocks away but not Carl at 40.
		assertEquals("Alice waves", said(bob));
		assertEquals("", said(carl));
		run("chat Alice /emote 5 nods", "chat Alice /serveremote The sun sets.");
		// /emote 5 reaches Bob at 4 blocks; /serveremote reaches everyone.
		assertEquals("nods\nThe sun sets.", said(bob));
		assertEquals("The sun sets.", said(carl));
		assertTrue(said(alice).contains("Players who heard you: Alice, Bob, "));
	}

	@Test
	public void rpMenuReloadsAndTogglesDebug() throws Exception {
		Player alice = join("Alice", true, 0);
		run("chat Alice /ooc hi", "chat Alice /rp whoheard");
		// With custom chat off, both commands answer that the feature is disabled.
		assertEquals("This feature is currently disabled.\nThis feature is currently disabled.", said(alice));
		restart("Custom Chat.Enabled", true);
		alice = join("Alice", true, 0);
		Player bob = join("Bob", false, 0);
		run("chat Bob /rp", "chat Alice /rp", "chat Alice /rp debug", "chat Alice /setage 20", "chat Alice /rp reload", "chat Alice /rp debug", "chat Alice /char",
				"chat Alice hi");
		String b = said(bob);
		assertTrue(b.startsWith("You don't have permission."));
		// Bob got the OOC hi exactly once after the reload.
		assertTrue(b.endsWith("(OOC)Alice: hi") && b.indexOf("Alice: hi") == b.lastIndexOf("Alice: hi"));
		String s = said(alice);
		assertTrue(s.startsWith("RP Essentials 1.0.0 - By Quillmoor\n/rp reload"));
		assertTrue(s.contains("RP Essentials 1.0.0: Debug ENABLED"));
		assertTrue(s.contains("RP Essentials 1.0.0: Debug DISABLED"));
		assertTrue(s.contains("Age: 20"));
	}

	@Test
	public void idlePlayersTurnAfkAndCreaturesCannotTargetThem() {
		Player alice = join("Alice", false, 0);
		Player bob = join("Bob", false, 5);
		LivingEntity zombie = world.spawnCreature(new Location(world, 3, 64, 3), EntityType.ZOMBIE);
		// After these ticks, Alice has been idle for 6200 ticks and Bob for 200 since his chat, so
		// only Alice counts as AFK.
		run("tick 6000", "chat Bob hi", "tick 200");
		assertTrue(canTarget(zombie, bob));
		assertFalse(canTarget(zombie, alice));
		// A move and a sneak each clear AFK.
		run("move Alice 1.5 64 0.5");
		assertTrue(canTarget(zombie, alice));
		run("tick 6200");
		assertFalse(canTarget(zombie, alice));
		run("sneak Alice");
		assertTrue(canTarget(zombie, alice));
	}

	/**
	 * Fires a target event through the plugin manager; a cancelled event means the creature may
	 * not target the player.
	 */
	private boolean canTarget(LivingEntity creature, Player p) {
		EntityTargetEvent e = new EntityTargetEvent(creature, p);
		server.getPluginManager().callEvent(e);
		return !e.isCancelled();
	}

	@Test
	public void groupManagerPrefixShowsOnOocLines() throws Exception {
		// The folder sits beside RPEssentials. Its prefix &4[Admin] reaches Bob as [Admin] once
		// colours are stripped.
		file("../GroupManager").mkdirs();
		try (FileWriter w = new FileWriter(file("../GroupManager/config.yml"))) {
			w.write("users:\n  Alice:\n    prefix: '&4[Admin]'\n");
		}
		restart("Custom Chat.Enabled", true, "Custom Chat.Group Manager hook for prefixes", true);
		// GroupManager is loaded after the restart, so it is present when the chat lines run.
		server.loadPlugin(org.anjocaido.groupmanager.GroupManager.class.getResource("/standin/GroupManager.yml"), getClass().getClassLoader());
		join("Alice", false, 0);
		Player bob = join("Bob", false, 0);
		run("chat Alice hi", "chat Bob hey");
		assertEquals("(OOC)[Admin]Alice: hi", said(bob).split("\n")[0]);
		run("chat Bob /ooc again");
		// Bob has no prefix entry, so his line carries none.
		assertTrue(said(bob).contains("(OOC)Bob: again"));
	}
}
