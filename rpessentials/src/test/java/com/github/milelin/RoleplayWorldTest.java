/*
 * Checks the plugin's world features on a fresh test server for each test: drinks, the plague,
 * partners, hiding, mounting and world time. Each test may restart with config.yml changes, then
 * drives players through chat commands, held items, clicks, moves and ticks. It then reads potion
 * effects, health, locations, the drunk level and the saved YAML files.
 */
package com.github.milelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FileWriter;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.Test;

/** Drinks, plague, partners, hiding, mounting and world time. */
public class RoleplayWorldTest extends RoleplayServer {

	/**
	 * Compares effect types only, ignoring strength and duration.
	 */
	private boolean has(Player p, PotionEffectType type) {
		return p.getActivePotionEffects().stream().anyMatch(e -> e.getType() == type);
	}

	@Test
	public void drinksAreBrewedSelectedAndDrunk() throws Exception {
		Player alice = join("Alice", true, 0);
		run("chat Alice /brew whisky", "chat Alice /brew nothing", "chat Alice /brewlist", "slot Alice 1");
		// The brewed potion is checked in inventory slot 35.
		assertEquals(Material.POTION, alice.getInventory().getItem(35).getType());
		assertEquals(27, alice.getInventory().getItem(0).getDurability());
		String s = said(alice);
		assertTrue(s.startsWith("Brewed!\nSorry, that doesn't exist.\n"));
		assertTrue(s.contains("-Whisky\n") && s.contains("-Nectar of Heaven\n"));
		assertTrue(s.endsWith("Selected: Whisky"));
		// Drinking takes 10 ticks: after 9 the bottle is already empty but the drunk level is
		// still 0, and the tenth tick raises it to 3.
		run("rclick Alice air", "tick 9");
		assertEquals(0, Drink.getDrunk(alice));
		assertEquals(Material.GLASS_BOTTLE, alice.getItemInHand().getType());
		run("tick 1");
		assertEquals(3, Drink.getDrunk(alice));
		run("tick 40");
		assertTrue(has(alice, PotionEffectType.CONFUSION));
		int before = Drink.getDrunk(alice);
		// The milk bucket counts as ale and adds 1 or 2 to the level.
		run("hold Alice milk_bucket", "rclick Alice air", "tick 10");
		assertTrue(said(alice).contains("You drink the ale."));
		assertTrue(Drink.getDrunk(alice) == before + 1 || Drink.getDrunk(alice) == before + 2);
		run("chat Alice /sober");
		assertEquals(0, Drink.getDrunk(alice));
		// Each of twenty drinks of potion 51 leaves a glass bottle.
		for (int i = 0; i < 20; i++) {
			run("hold Alice potion:51", "rclick Alice air");
			assertEquals(Material.GLASS_BOTTLE, alice.getItemInHand().getType());
		}
		run("hold Alice potion:43", "rclick Alice air");
		assertTrue(said(alice).endsWith("The Refined Water tastes amazing!"));
		assertEquals(Material.GLASS_BOTTLE, alice.getItemInHand().getType());
		run("hold Alice potion:53", "rclick Alice air");
		// Potion 53 grants flight that ends 100 ticks later.
		assertTrue(alice.getAllowFlight());
		run("tick 100");
		assertFalse(alice.getAllowFlight());
		assertTrue(said(alice).contains("You are no longer able to fly."));
		restart("Drinks.Enabled", false);
		alice = join("Alice", true, 0);
		run("chat Alice /brew whisky", "chat Alice /brewlist");
		assertEquals("This feature is currently disabled.\nThis feature is currently disabled.", said(alice));
	}

	@Test
	public void drinkNamesAndEffectsComeFromDrinkNamesYml() throws Exception {
		server.stop();
		try (FileWriter w = new FileWriter(file("drink-names.yml"))) {
			// Entries are split on colons. The malformed oops entry is skipped and Rum has no
			// colour. The ale effect message contains &n, which becomes the drink name, and
			// several effects are joined with &, among which BOGUS-9 is ignored.
			w.write("Drinks:\n  Message for Potion Selection: true\n  Potion-Drink-Names:\n  - '5:Ale:RED'\n  - 'oops'\n  - '6:Rum'\n"
					+ "  Potion-Drink-Effect:\n  - '5:You sip &n.:ALCOHOL-2-Warm!&POISON-3&BOGUS-9'\n  - '6:null:ALCOHOL-3'\n");
		}
		start();
		Player alice = join("Alice", true, 0);
		run("chat Alice /brew ale", "rclick Alice air", "tick 10");
		// The ale's ALCOHOL-2 prints Warm! and then the tipsy message.
		assertEquals("Brewed!\nYou sip Ale.\nWarm!\nYou are bit tipsy.", said(alice));
		assertTrue(alice.getInventory().getItem(1).getType() == Material.POTION);
		assertTrue(has(alice, PotionEffectType.POISON));
		run("hold Alice potion:6", "rclick Alice air", "tick 10");
		// A rum with ALCOHOL-3 on top of the ale prints the very drunk message, and a second rum
		// brings alcohol poisoning and damage.
		assertEquals("You are very drunk.", said(alice));
		run("hold Alice potion:6", "rclick Alice air", "tick 10");
		assertEquals("You get alcohol poisoning!", said(alice));
		assertTrue(alice.getHealth() <= 14);
		run("hold Alice potion:5 2", "rclick Alice air");
		// A stack of 2 is refused.
		assertEquals("You can only drink one at a time.", said(alice));
	}

	@Test
	public void plagueIsAddedSpreadsAndIsCured() throws Exception {
		// The huge Cure-time keeps anyone from being cured during the test.
		restart("Plague", true, "Cure-time", 100000);
		Player alice = join("Alice", true, -20);
		Player bob = join("Bob", false, 2);
		Player carl = join("Carl", false, 3);
		Player dave = join("Dave", false, 1);
		// A bare add prints the usage, removing someone who is not plagued is allowed, and an
		// unknown name is reported as not found.
		run("chat Alice /plague add", "chat Alice /plague add Bob you feel ill", "chat Alice /plague remove Carl", "chat Alice /plague add Nobody");
		assertEquals("you feel ill", said(bob));
		String s = said(alice);
		assertTrue(s.startsWith("/plague add <playername> <msg (optional)>\n/plague remove"));
		assertTrue(s.contains("Bob now has the \n"));
		assertTrue(s.contains("Nobody not found."));
		run("tick 56");
		assertTrue(has(bob, PotionEffectType.SLOW) || has(bob, PotionEffectType.SLOW_DIGGING));
		assertFalse(has(alice, PotionEffectType.SLOW) || has(alice, PotionEffectType.SLOW_DIGGING));
		String caught = "";
		// Runs up to 2000 rounds of 55 ticks and stops once Dave, standing a block from Bob, is
		// told he caught it.
		for (int i = 0; i < 2000 && !caught.contains("You have caught the plague!"); i++) {
			run("tick 55");
			caught += said(dave);
		}
		run("tick 22000", "chat Alice /plague");
		assertTrue(caught.contains("You have caught the plague!"));
		assertFalse(said(carl).contains("You have caught the plague!"));
		// ExamplePlayer comes from the YAML file written at first start, and it heads the plague
		// list.
		assertTrue(said(alice).matches("(?s).*\nExamplePlayer\nBob\nDave"));
		run("chat Alice /plague remove Bob all better", "chat Alice /plague");
		assertTrue(said(bob).endsWith("all better"));
		assertTrue(said(alice).endsWith("Bob has been cured.\n/plague add <playername> <msg (optional)>\n/plague remove <playername> <msg (optional)>\n"
				+ "/plague removeall <msg (optional)>\nExamplePlayer\nDave"));
		run("chat Alice /plague removeall");
		server.stop();
		// After removeall and a stop, the saved list is empty.
		assertEquals("[]", YamlConfiguration.loadConfiguration(file("plagued-players.yml")).getStringList("Plagued Players").toString());
	}

	@Test
	public void mutualPartnersCannotHurtEachOtherAndReviveAtTheDeathSpot() throws Exception {
		Player alice = join("Alice", false, 0);
		Player bob = join("Bob", false, 3);
		// With the partnership one-sided, the hit lands: 20 − 3 = 17.
		run("chat Alice /addpartner Bob", "lclick Alice Bob 3");
		assertEquals(17, bob.getHealth());
		run("chat Bob /addpartner Alice", "lclick Alice Bob 3", "chat Alice /partnerlist");
		// Once the partnership is mutual, the same hit does nothing.
		assertEquals(17, bob.getHealth());
		assertTrue(said(alice).contains("~Your partners (1)~\nIf they haven't added you back, their name will appear gray.\n-Bob"));
		// The first revive fails from 20 blocks away and the second succeeds from 2. Bob then
		// respawns at his death spot with health 2 and food 6.
		run("move Bob 20.5 64 0.5", "damage Bob 20", "chat Alice /partner revive", "move Alice 18.5 64 0.5", "chat Alice /partner revive", "respawn Bob");
		assertTrue(said(alice).contains("You have no down partners nearby.\nYou revived Bob"));
		assertEquals("20,64,0", bob.getLocation().toString());
		assertEquals(2, bob.getHealth());
		assertEquals(6, bob.getFoodLevel());
		run("tick 600", "chat Alice /partner revive");
		assertTrue(said(alice).endsWith("You have no down partners nearby."));
		// A revive 600 ticks after the death comes too late, so Bob respawns at spawn.
		run("damage Bob 20", "tick 600", "chat Alice /partner revive", "respawn Bob");
		assertTrue(said(bob).contains("You are no longer revivable."));
		assertEquals("0,64,0", bob.getLocation().toString());
		restart();
		join("Alice", false, 0);
		bob = join("Bob", false, 3);
		// The mutual partnership survives the restart, so only the hit after /removepartner lands.
		run("lclick Alice Bob 3", "chat Alice /removepartner Bob", "lclick Alice Bob 3");
		assertEquals(17, bob.getHealth());
		restart("Partner.Enabled", false);
		alice = join("Alice", false, 0);
		run("chat Alice /removepartner Bob");
		assertTrue(said(alice).startsWith("This feature is currently disabled."));
	}

	@Test
	public void reviveCountsOnceForTheLatestDeathInItsOwnWorld() {
		Player alice = join("Alice", false, 0);
		Player bob = join("Bob", false, 3);
		run("chat Alice /addpartner Bob", "chat Bob /addpartner Alice", "damage Bob 20", "respawn Bob", "tick 300", "move Bob 3.5 64 0.5", "damage Bob 20",
				"tick 400");
		said(alice);
		run("chat Alice /partner revive", "chat Alice /partner revive", "respawn Bob");
		// Both revives succeed, and Bob returns to the spot of his later death.
		assertEquals("You revived Bob\nYou revived Bob", said(alice));
		assertEquals("3,64,0", bob.getLocation().toString());
		run("damage Bob 20", "tick 600", "chat Alice /partner revive", "respawn Bob");
		assertEquals("0,64,0", bob.getLocation().toString());
		assertEquals("You have no down partners nearby.", said(alice));
		World nether = new World(server, "nether");
		server.getWorlds().add(nether);
		// A death in another world cannot be revived from this one.
		bob.teleport(new Location(nether, 0.5, 64, 0.5));
		run("damage Bob 20", "chat Alice /partner revive");
		assertEquals("You have no down partners nearby.", said(alice));
	}

	@Test
	public void hidingEndsAfterTheHideTimeOnceThePlayerMovesOff() throws Exception {
		restart();
		Player alice = join("Alice", false, 0);
		run("chat Alice /hide", "sneak Alice", "tick 1");
		assertTrue(alice.isSneaking());
		// A small step, and 200 ticks later, still leave her hidden.
		run("move Alice 0.7 64 0.7", "tick 200");
		assertTrue(alice.isSneaking());
		// Moving 4 blocks starts a 100-tick countdown, announced as 5 seconds at 20 ticks per
		// second, and it ends on the hundredth tick.
		run("move Alice 4.5 64 0.5", "tick 99");
		assertTrue(alice.isSneaking());
		assertTrue(said(alice).endsWith("You will stop hiding in5seconds."));
		run("tick 1");
		assertFalse(alice.isSneaking());
		assertEquals("Hiding: Disabled", said(alice));
	}

	@Test
	public void aSaddleMountsAllowedCreatures() {
		Player alice = join("Alice", true, 0);
		run("spawn COW 2 64 2", "spawn PIG 3 64 3");
		Entity cow = world.getEntities().get(0), pig = world.getEntities().get(1);
		// A click without the item does not mount the cow.
		run("rclick Alice #" + cow.getEntityId(), "tick 10");
		assertNull(cow.getPassenger());
		// While holding item 329, clicking the pig does nothing and clicking the cow mounts her on
		// the tenth tick.
		run("hold Alice 329", "rclick Alice #" + pig.getEntityId(), "rclick Alice #" + cow.getEntityId(), "tick 9");
		assertNull(cow.getPassenger());
		run("tick 1");
		assertEquals(alice, cow.getPassenger());
		assertEquals("You mount the Cow.", said(alice));
		// Clicking the ridden cow again dismounts.
		run("rclick Alice #" + cow.getEntityId());
		assertNull(cow.getPassenger());
	}

	@Test
	public void worldTimeRunsAtHalfSpeedUntilToggled() throws Exception {
		run("tick 100");
		assertEquals(100, world.getFullTime());
		restart("World Time.Enabled", true);
		run("tick 100");
		// With world time enabled, 100 ticks advance the clock by 50.
		assertEquals(50, world.getFullTime());
		run("/toggletime", "tick 100", "/toggletime", "tick 100");
		// Toggling off gives 100 more ticks, for 150, and toggling back on gives 50 more, for 200.
		assertEquals(200, world.getFullTime());
		assertEquals("Extended Time: disabled\nExtended Time: enabled", String.join("\n", server.getConsoleSender().messages));
	}
}
