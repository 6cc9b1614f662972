package com.github.milelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Console;

/** TearDrop loaded from its plugin.yml into the stand-in server, driven by the console verbs. */
public class TearDropTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private Server server;
	private World world;
	private Player alice;

	@Before
	public void start() throws Exception {
		// Two tests turn global drop on and leave it on, so without this reset the outcome of a
		// test would depend on which tests ran before it.
		TearDrop.globalDrop = false;
		// Output goes to a null stream so the server's prints stay quiet, and each test gets its
		// own plugins folder, so config the plug-in writes cannot leak into the next test.
		server = new Server(dir.getRoot(), new PrintStream(OutputStream.nullOutputStream()));
		server.loadPlugin(getClass().getResource("/plugin.yml"), getClass().getClassLoader());
		world = server.getWorlds().get(0);
		alice = server.join("Alice", true);
	}

	private void run(String... lines) {
		for (String line : lines) Console.handle(server, line);
	}

	/**
	 * Strips colour codes so assertions can match plain text, then clears the list so the next
	 * call sees only messages sent since this one.
	 */
	private String said(Player p) {
		String s = ChatColor.stripColor(String.join("\n", p.messages));
		p.messages.clear();
		return s;
	}

	/**
	 * Counts blocks with this id and data in an inclusive box; for example x -3..3, y 64..64, z
	 * -3..3 checks 7 * 1 * 7 = 49 positions.
	 */
	private int count(int id, int data, int x0, int x1, int y0, int y1, int z0, int z1) {
		int n = 0;
		for (int x = x0; x <= x1; x++)
			for (int y = y0; y <= y1; y++)
				for (int z = z0; z <= z1; z++)
					if (world.getTypeIdAt(x, y, z) == id && world.getDataAt(x, y, z) == data) n++;
		return n;
	}

	@Test
	public void dropCommandIsForOpsAndPrintsItsTexts() {
		Player bob = server.join("Bob", false);
		// Bob is not op and gets the usage text. Alice's first /drop has nothing in hand. The last
		// line comes from the console, which is refused because it is not a player.
		run("chat Bob /drop", "chat Alice /drop", "hold Alice sapling:7", "/drop");
		assertTrue(said(bob).startsWith("If you'd like to make a drop,"));
		// List.toString wraps the elements in brackets, so this asserts that the console got
		// exactly one message.
		assertEquals("[" + ChatColor.RED + "Only a player can make a drop.]", server.getConsoleSender().messages.toString());
		assertTrue(said(alice).contains("Tear Drop 1.0"));
		run("chat Alice /drop help", "chat Alice /drop info", "chat Alice /drop check");
		String s = said(alice);
		assertTrue(s.contains("TearDrop changes dropped item behavior."));
		assertTrue(s.contains("Saplings specifically have custom made designs."));
		assertTrue(s.contains("Item: 6\nData: 7"));
	}

	@Test
	public void brushSettingsAreRangeChecked() {
		// 3 lies inside 1..30, 0 and 31 fall outside it, and a missing argument gets the range
		// prompt.
		run("chat Alice /drop r 3", "chat Alice /drop r 0", "chat Alice /drop r 31", "chat Alice /drop r");
		String s = said(alice);
		assertTrue(s.contains("Radius is set to 3."));
		assertTrue(s.contains("Please enter a positive integer."));
		assertTrue(s.contains("A 30 item radius is stretching it."));
		assertTrue(s.contains("Please enter a valid radius (from 1 to 30)."));
		run("chat Alice /drop c 0.3", "chat Alice /drop c 0", "chat Alice /drop c 50.5");
		s = said(alice);
		assertTrue(s.contains("Frequency is set to 0.3%"));
		assertTrue(s.contains("A negative percentage? Interesting..."));
		assertTrue(s.contains("You cannot exceed a frequency of 50%, sorry!"));
		// After "i cow", "d" with no number reports the data value that the creature name set. The
		// "test" subcommand leaves global drop switched on.
		run("chat Alice /drop i 1", "chat Alice /drop i sapling", "chat Alice /drop i cow", "chat Alice /drop d", "chat Alice /drop d 4", "chat Alice /drop test");
		s = said(alice);
		assertTrue(s.contains("Item set to stone (1)\n"));
		assertTrue(s.contains("Item set to sapling (6)\n"));
		assertTrue(s.contains("Item set to monster_egg (383)\n"));
		assertTrue(s.contains("Your drop item data is: 92"));
		assertTrue(s.contains("Item data set to 4."));
		assertTrue(TearDrop.globalDrop);
	}

	@Test
	public void shapeCyclesAndWarnsOnceForALargeSphere() {
		// Six presses cycle the shape twice through Circular, Square and Spherical. With radius 11
		// the large-sphere warning appears only the first time, which the indexOf check below
		// confirms.
		run("chat Alice /drop r 11", "chat Alice /drop s", "chat Alice /drop s", "chat Alice /drop s", "chat Alice /drop s", "chat Alice /drop s", "chat Alice /drop s");
		String s = said(alice);
		assertTrue(s.matches("(?s).*Circular.*Square.*Spherical\nWARNING: High radii.*Circular.*Square.*Spherical"));
		assertEquals(s.indexOf("WARNING"), s.lastIndexOf("WARNING"));
	}

	@Test
	public void modeTogglesGlobalDropForEveryone() {
		Player bob = server.join("Bob", false);
		run("chat Alice /drop m");
		assertTrue(said(bob).contains("Global Droptype: Items on ground will now be placed"));
		run("chat Alice /drop mode");
		assertTrue(said(bob).contains("Global Droptype: Default"));
		assertFalse(TearDrop.globalDrop);
	}

	@Test
	public void droppedSaplingGrowsWhereItLandsAndAPickedUpOneDoesNothing() {
		// Global drop is on and Alice drops from y 70. After 110 ticks the sapling has grown a
		// trunk at 0,64,0 and more than 20 leaves of the same data around it.
		run("chat Alice /drop m", "move Alice 0.5 70 0.5", "hold Alice sapling:5", "drop Alice", "tick 110");
		assertEquals(17, world.getTypeIdAt(0, 64, 0));
		assertTrue(count(18, 5, -5, 5, 64, 75, -5, 5) > 20);
		// After 40 ticks the pickup delay has run out, so Alice can take the sapling back. The 70
		// ticks after that must not grow a tree, while a second drop left for 110 ticks does.
		run("move Alice 20.5 64 0.5", "hold Alice sapling:2", "drop Alice", "tick 40", "pickup Alice", "tick 70");
		assertFalse(world.log.contains("tree BIRCH at 20,64,0"));
		run("hold Alice sapling:2", "drop Alice", "tick 110");
		assertTrue(world.log.contains("tree BIRCH at 20,64,0"));
	}

	@Test
	public void eachDroppedItemHasItsEffect() {
		run("chat Alice /drop m", "chat Alice /drop i wolf");
		String[][] drops = { { "1", "stone" }, { "2", "tnt" }, { "3", "monster_egg" }, { "4", "seeds" }, { "5", "snow_ball" },
				{ "6", "cake" }, { "7", "arrow" }, { "8", "ink_sack:15" }, { "9", "red_mushroom" }, { "10", "ghast_tear" } };
		// The x coordinate is built as text, so "3" becomes 30.5. Each item therefore lands in its
		// own column at x = 10 * n, and the asserts below check them in that order.
		for (String[] d : drops) run("move Alice " + d[0] + "0.5 64 0.5", "hold Alice " + d[1], "drop Alice");
		server.join("Bob", true);
		// Bob's egg lands at x 110, clear of Alice's ten drops. The 110 ticks give every drop time
		// to land and take effect before the log and blocks are read.
		run("move Bob 110.5 64 0.5", "hold Bob monster_egg:51", "drop Bob", "tick 110");
		assertTrue(world.log.toString().contains("spawned SKELETON"));
		assertEquals(1, world.getTypeIdAt(10, 64, 0));
		assertTrue(world.log.contains("explosion of power 1.0 with fire at 20,64,0"));
		assertTrue(world.log.toString().contains("spawned WOLF"));
		assertEquals(59, world.getTypeIdAt(40, 64, 0));
		assertEquals(60, world.getTypeIdAt(40, 63, 0));
		assertEquals(78, world.getTypeIdAt(50, 64, 0));
		assertEquals(92, world.getTypeIdAt(60, 64, 0));
		assertTrue(world.log.toString().contains("arrow shot"));
		assertTrue(count(31, 1, 75, 85, 64, 64, -5, 5) > 0);
		assertTrue(world.log.contains("tree RED_MUSHROOM at 90,64,0"));
		// The last item, dropped at x 100, must leave no block behind.
		assertEquals(0, world.getTypeIdAt(100, 64, 0));
	}

	@Test
	public void dropsInAnotherWorldTakeEffectInThatWorld() {
		// A second world joins the server's list. Drops made while Alice stands in it must act
		// there, so the first world's log stays empty.
		World nether = new World(server, "nether");
		server.getWorlds().add(nether);
		run("chat Alice /drop m", "chat Alice /drop r 3", "chat Alice /drop c 50", "chat Alice /drop i 1", "chat Alice /drop s");
		String[] drops = { "sapling:2", "tnt", "monster_egg:54" };
		for (int n = 0; n < drops.length; n++) {
			alice.teleport(new Location(nether, n * 10 + 0.5, 64, 0.5));
			run("hold Alice " + drops[n], "drop Alice");
		}
		// Alice is still in the nether at x 20.5, so the brush with radius 3 must place stone only
		// in the nether box x 17..23, z -3..3.
		run("hold Alice 370", "rclick Alice air", "tick 110");
		assertTrue(nether.log.contains("tree BIRCH at 0,64,0"));
		assertTrue(nether.log.contains("explosion of power 1.0 with fire at 10,64,0"));
		assertTrue(nether.log.toString().matches(".*spawned ZOMBIE #\\d+ at 20,64,0.*"));
		assertTrue(world.log.isEmpty());
		assertEquals(0, count(1, 0, 17, 23, 64, 64, -3, 3));
		int placed = 0;
		for (int x = 17; x <= 23; x++) for (int z = -3; z <= 3; z++) if (nether.getTypeIdAt(x, 64, z) == 1) placed++;
		assertTrue(placed > 0);
	}

	@Test
	public void itemSpawningOnTheGroundIsPlacedAndRemoved() {
		// This item is dropped before global drop is switched on, so it must stay an item.
		Item off = world.dropItem(new Location(world, -10.5, 64, 0.5), new ItemStack(4, 1));
		run("chat Alice /drop m");
		Item on = world.dropItem(new Location(world, 10.5, 66, 0.5), new ItemStack(35, 1, (short) 14));
		// The item is placed at exactly 55 ticks: nothing is at 10,64,0 after 54 ticks, and one
		// tick more turns it into a block that keeps the item's data.
		run("tick 54");
		assertEquals(0, world.getTypeIdAt(10, 64, 0));
		run("tick 1");
		assertEquals(35, world.getTypeIdAt(10, 64, 0));
		assertEquals(14, world.getDataAt(10, 64, 0));
		assertTrue(on.isDead());
		assertFalse(off.isDead());
		assertEquals(0, world.getTypeIdAt(-11, 64, 0));
	}

	@Test
	public void ghastTearDropsTheItemAroundThePlayerOrTheTarget() {
		run("chat Alice /drop m", "hold Alice 370", "rclick Alice air");
		// With no radius, frequency or item set yet, the tear only prompts.
		assertTrue(said(alice).contains("Please set your values first with /drop."));
		run("chat Alice /drop r 3", "chat Alice /drop c 50", "chat Alice /drop i 1", "chat Alice /drop s", "rclick Alice air", "tick 55");
		int placed = count(1, 0, -3, 3, 64, 64, -3, 3);
		// At 50% the brush fills some but not all of the 49 cells of the radius-3 square, and the
		// check below proves nothing lands on the rows at z -4 and z 4.
		assertTrue(placed > 0 && placed < 30);
		assertEquals(0, count(1, 0, -4, 4, 64, 64, -4, -4) + count(1, 0, -4, 4, 64, 64, 4, 4));
		// Pitch 45 from z 40.5 aims at the ground ahead, so the left-click drops around that
		// target block and places stone at y 63 between z 38 and 48.
		run("chat Alice /drop s", "move Alice 0.5 64 40.5 0 45", "lclick Alice air", "tick 55");
		assertTrue(count(1, 0, -3, 3, 63, 63, 38, 48) > 0);
	}
}
