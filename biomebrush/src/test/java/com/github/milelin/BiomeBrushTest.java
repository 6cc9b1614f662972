/*
 * Drives the biome brush through console lines on a test server. Each test gets a fresh server in
 * a temporary folder, with one op player standing at the origin. The tests issue /biome commands
 * and right-click with the brush items. They then check three things: the first letters of the
 * biomes in a 9×9 area, the chat the player received, and the world's lightning log.
 */
package com.github.milelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Console;

/** The biome brush loaded from its plugin.yml into the stand-in server, driven by the console verbs. */
public class BiomeBrushTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private Server server;
	private World world;
	private Player alice;

	@Before
	public void start() throws Exception {
		// Server output goes to a null stream, so these tests read only the player's messages and
		// the world log.
		server = new Server(dir.getRoot(), new PrintStream(OutputStream.nullOutputStream()));
		server.loadPlugin(getClass().getResource("/plugin.yml"), getClass().getClassLoader());
		world = server.getWorlds().get(0);
		alice = server.join("Alice", true);
		// Standing at the centre of block 0,64,0 with pitch 90, looking straight down, the player
		// targets block 0,63,0. That is why the discs centre on the origin and the lightning
		// strikes at y 63.
		run("move Alice 0.5 64 0.5 0 90");
	}

	private void run(String... lines) {
		for (String line : lines) Console.handle(server, line);
	}

	/**
	 * Joining and then clearing the messages means each call returns only what arrived since the
	 * previous call.
	 */
	private String said(Player p) {
		String s = ChatColor.stripColor(String.join("\n", p.messages));
		p.messages.clear();
		return s;
	}

	/** The biomes of the columns -4..4 around the origin, a row of letters for each z. */
	private String map() {
		StringBuilder s = new StringBuilder();
		for (int z = -4; z <= 4; z++) {
			// One letter per column, from the biome name: P for PLAINS, D for DESERT, F for
			// FOREST. Rows run from z -4 to 4, columns from x -4 to 4.
			for (int x = -4; x <= 4; x++) s.append(world.getBiome(x, z).name().charAt(0));
			s.append('\n');
		}
		return s.toString();
	}

	/**
	 * A radius-3 disc at the origin. It matches the columns with x²+z² ≤ 9: (2,2) gives 8 and is
	 * in, (3,1) gives 10 and is out, so the rows at z ±3 hold only x 0.
	 */
	private static final String DISC = "PPPPPPPPP\nPPPPDPPPP\nPPDDDDDPP\nPPDDDDDPP\nPDDDDDDDP\nPPDDDDDPP\nPPDDDDDPP\nPPPPDPPPP\nPPPPPPPPP\n";

	@Test
	public void biomeCommandSetsTheBrushAndTheBrushNamesWhatIsMissing() {
		// The first two clicks come before anything is set and draw the reminders about missing
		// settings. Then each kind of bad input precedes the valid settings, and a bare /biome
		// returns false, which prints the two usage lines.
		run("hold Alice 280", "rclick Alice air", "hold Alice 369", "rclick Alice air", "chat Alice /biome place mordor",
				"chat Alice /biome radius x", "chat Alice /biome shape 3", "chat Alice /biome place desert", "chat Alice /biome replace plains",
				"chat Alice /biome radius 3", "chat Alice /biome shape 2 30", "chat Alice /biome");
		assertEquals("You still need to enter the BiomePlace BiomeRadius.\nYou still need to enter the BiomePlace BiomeReplace BiomeRadius.\n"
				+ "There is no biome called mordor.\nThe radius must be a whole number.\n"
				+ "The shape is 0 (disc), 1 (square) or 2 (scattered disc), then a percent.\nBiomePlace set to DESERT.\n"
				+ "BiomeReplace set to PLAINS.\nBiomeRadius set to 3.\nBrush shape set to 2 (30.0%).\n"
				+ "/biome place <biome> | replace <biome> | radius <n>\n/biome shape <0|1|2> [percent] | refresh | undo", said(alice));
	}

	@Test
	public void placeBrushSetsADiscAroundTheTargetAndStrikesItsEdge() {
		// The second argument is false, so this player joins without op, and the same stroke
		// leaves the centre column plains.
		Player bob = server.join("Bob", false);
		run("chat Bob /biome place desert", "chat Bob /biome radius 3", "hold Bob 280", "rclick Bob air");
		assertEquals(Biome.PLAINS, world.getBiome(0, 0));
		run("chat Alice /biome place desert", "chat Alice /biome radius 3", "hold Alice 280", "rclick Alice air");
		assertEquals(DISC, map());
		assertTrue(said(alice).endsWith("Desert biome placed.\nChanges will not be shown until you either relog, or\n"
				+ "refresh the chunk. /biome refresh will auto-refresh."));
		// For the disc, only the four columns at distance 3 on the axes are struck.
		assertEquals("[lightning at -3,63,0, lightning at 0,63,-3, lightning at 0,63,3, lightning at 3,63,0]", world.log.toString());
		run("move Alice 0.5 64 0.5 0 90", "rclick Alice air");
		// A second stroke prints only the placement line, so the refresh hint follows just the
		// first placement here.
		assertEquals("Desert biome placed.", said(alice));
	}

	@Test
	public void shapesAreADiscASquareAndAScatteredDisc() {
		// Scatter percent 0 changes no column and 100 fills the whole disc.
		run("chat Alice /biome place desert", "chat Alice /biome radius 3", "hold Alice 280", "chat Alice /biome shape 2 0", "rclick Alice air");
		assertEquals(DISC.replace('D', 'P'), map());
		run("chat Alice /biome shape 2 100", "rclick Alice air");
		assertEquals(DISC, map());
		// The log is cleared so that it counts only the square's strikes.
		world.log.clear();
		run("chat Alice /biome shape 1", "rclick Alice air");
		assertEquals("PPPPPPPPP\nPDDDDDDDP\nPDDDDDDDP\nPDDDDDDDP\nPDDDDDDDP\nPDDDDDDDP\nPDDDDDDDP\nPDDDDDDDP\nPPPPPPPPP\n", map());
		assertEquals(24, world.log.size());
		// The square's 7×7 border has 7·4−4 = 24 columns; distinct keeps duplicate strikes from
		// reaching 24.
		assertEquals(24, world.log.stream().distinct().filter(s -> s.matches("lightning at (-?3,63,-?[0-3]|-?[0-3],63,-?3)")).count());
	}

	@Test
	public void replaceBrushChangesOnlyColumnsOfTheReplaceBiome() {
		// The replace stroke uses a square of radius 3 but changes only desert columns, so the
		// result is the desert disc turned forest.
		run("chat Alice /biome place desert", "chat Alice /biome radius 3", "hold Alice 280", "rclick Alice air",
				"chat Alice /biome place forest", "chat Alice /biome replace desert", "chat Alice /biome shape 1", "hold Alice 369", "rclick Alice air");
		assertEquals(DISC.replace('D', 'F'), map());
		assertTrue(said(alice).endsWith("Forest biome placed over desert."));
	}

	@Test
	public void refreshMovesThePlayerAwayAndBackTwoTicksLater() {
		// With refresh on, the stroke moves the player 300 blocks along x at once, and the refresh
		// hint is left out.
		run("chat Alice /biome place desert", "chat Alice /biome radius 1", "chat Alice /biome refresh", "hold Alice 280", "rclick Alice air");
		assertEquals("300,64,0", alice.getLocation().toString());
		assertTrue(!said(alice).contains("Changes will not be shown"));
		run("tick 1");
		assertEquals("300,64,0", alice.getLocation().toString());
		run("tick 1");
		// The player returns only on the second tick.
		assertEquals("0,64,0", alice.getLocation().toString());
		// Refresh is off again, so the player stays where they are.
		run("chat Alice /biome refresh", "rclick Alice air");
		assertEquals("0,64,0", alice.getLocation().toString());
		assertTrue(said(alice).contains("Biome refresh: off\nDesert biome placed.\nChanges will not be shown"));
	}

	@Test
	public void undoBringsBackTheBiomesOfTheLastPlacement() {
		// Undo reverses only the later jungle stroke of radius 1, so the desert disc comes back
		// whole. A second undo finds nothing to restore.
		run("chat Alice /biome place desert", "chat Alice /biome radius 3", "hold Alice 280", "rclick Alice air",
				"chat Alice /biome place jungle", "chat Alice /biome radius 1", "rclick Alice air", "chat Alice /biome undo");
		assertEquals(DISC, map());
		said(alice);
		run("chat Alice /biome undo");
		assertEquals("There is nothing to undo.", said(alice));
		assertEquals(DISC, map());
	}
}
