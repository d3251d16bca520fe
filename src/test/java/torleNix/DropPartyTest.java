/*
 * Runs the drop-party plug-in end to end against the stub server. Before each test, a fresh
 * CraftServer over a JUnit temporary plugins folder loads the built classes from target/classes,
 * and alice joins with torlenix.use and torlenix.admin. Tests type commands as console lines and
 * then read back several things: the lines each player and the console were sent, the config.yml
 * the plug-in saved, its bats and a world's dropped items. Time passes only through
 * server.tick(n), at 20 ticks a second, so waves and party ends fall on the exact ticks traced
 * below.
 */
package torleNix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Drives the plug-in through the stand-in server as players and the console type. */
class DropPartyTest {
	/**
	 * The plugin.yml usage, which PluginCommand.execute sends when the executor returns false;
	 * tests expect it as the only reply to a refused command.
	 */
	private static final String USAGE = "/torlenix [tp|reload|start|stop|itemlist|edit|setspawn|save|add]";

	/**
	 * JUnit gives each test a new empty folder, so every test starts with no saved config.yml and
	 * enable writes the defaults.
	 */
	@TempDir
	File plugins;
	CraftServer server;
	Player alice;

	@BeforeEach
	void enable() throws Exception {
		// The constructor also installs itself as Bukkit's static server, so each test's server
		// replaces the previous one for the plug-in's Bukkit calls.
		server = new CraftServer(plugins);
		// Needs plugin.yml, config.yml and the main classes already built into target/classes;
		// load registers the plugin.yml commands before calling onEnable.
		server.load(new File("target/classes"));
		// alice starts at 0 64 0 in the world named World.
		server.console("join alice torlenix.use torlenix.admin");
		alice = server.getPlayer("alice");
	}

	/** alice types /torlenix command; returns the last line she was sent. */
	private String torlenix(String command) {
		server.console("as alice torlenix " + command);
		// Returns the last line alice holds, which may be left from an earlier command when this
		// one sends nothing; throws when she has been sent nothing.
		return alice.messages.get(alice.messages.size() - 1);
	}

	private Map<String, Object> config() throws IOException {
		try (InputStream in = new FileInputStream(new File(plugins, "TorleNix/config.yml"))) {
			// Parses the file on disk on each call, so tests see only what the plug-in has saved,
			// not its unsaved in-memory config.
			return new Yaml().load(in);
		}
	}

	private String running() throws IOException {
		// String.valueOf turns a missing key into "null" and makes a saved boolean and the text
		// true both read "true".
		return String.valueOf(config().get("isdroppartyrunning"));
	}

	private List<Entity> bats() {
		return methods.getBats();
	}

	private List<ItemStack> drops() {
		// Only the World world's drops; the nether test reads its own world's list.
		return server.world.drops;
	}

	private void startAt(int x) {
		// Console tp always moves alice within World, with both angles 0; setspawn drops then
		// saves that spot.
		server.console("tp alice " + x + " 64 0");
		torlenix("setspawn drops");
		torlenix("start");
	}

	@Test
	void enableWritesTheDefaultsAndRegistersTheCommands() throws Exception {
		try (InputStream bundled = new FileInputStream("target/classes/config.yml")) {
			// Compares whole parsed maps, so enable must write every bundled key with its default
			// value and add nothing.
			assertEquals(new Yaml().load(bundled), config());
		}
		assertTrue(server.consoleMessages.contains("[Drop Party] has registered command torlenix"));
		assertTrue(server.consoleMessages.contains("[Drop Party] has been enabled"));
		server.stop();
		assertTrue(server.consoleMessages.contains("[Drop Party] has been disabled"));
	}

	@Test
	void helpNeedsTorlenixUse() {
		server.console("as alice torlenix");
		assertTrue(alice.messages.contains("/torlenix start - Starts The Drop Party!"));
		server.console("join bob");
		server.console("as bob torlenix");
		// bob lacks torlenix.use, so he gets nothing but the usage, with <command> replaced by the
		// typed label torlenix.
		assertEquals(Arrays.asList(USAGE), server.getPlayer("bob").messages);
	}

	@Test
	void consoleAndTestCommand() {
		server.console("torlenix");
		assertTrue(server.consoleMessages.contains("You are not a player!"));
		// The test command refuses even alice, who holds both torlenix permissions.
		server.console("as alice test");
		assertTrue(alice.messages.contains("You do not have permission to use this command"));
	}

	@Test
	void setspawnSavesWhereThePlayerStands() throws Exception {
		server.console("tp alice 1.5 70 -3");
		assertEquals("[Drop Party] Set Spawn Point To Current Location", torlenix("setspawn drops"));
		torlenix("setspawn player");
		// Saved as world name, x, y, z and the two angles joined by !, each number written as a
		// double, so 70 becomes 70.0.
		assertEquals("World!1.5!70.0!-3.0!0.0!0.0", config().get("dropspawnpoint"));
		assertEquals("World!1.5!70.0!-3.0!0.0!0.0", config().get("playerspawnpoint"));
		assertEquals("[Drop Party] Please Select drops or player", torlenix("setspawn"));
	}

	@Test
	void tpGoesToThePlayerSpawn() {
		assertEquals("[Drop Party] Teleporting is not setup yet!", torlenix("tp"));
		server.console("tp alice 5 6 7");
		torlenix("setspawn player");
		server.console("tp alice 0 0 0");
		assertEquals("[Drop Party] You have been teleported!", torlenix("tp"));
		// x is 5 from the saved point, not the 0 she was moved to.
		assertEquals(5, alice.getLocation().getX());
	}

	@Test
	void startRunsWavesUntilTheTimerEndsIt() throws Exception {
		// Without a drop point start refuses and isdroppartyrunning stays saved as false.
		assertEquals("[Drop Party] Please Set Spawn Point!", torlenix("start"));
		assertEquals("false", running());
		server.console("join bob torlenix.use");
		server.console("join carol");
		startAt(8);
		// The default start amount gives 10 bats, the last one at the drop point's x of 8.
		assertEquals(10, bats().size());
		// The custom name begins with a two-character colour code, § and one letter, which
		// substring(2) cuts off.
		assertEquals("TorleNix", bats().get(0).getName().substring(2));
		assertEquals(8, bats().get(9).getLocation().getX());
		assertEquals("true", running());
		assertTrue(alice.messages.contains("[Drop Party] Drop Party Starting Now!"));
		assertTrue(server.getPlayer("bob").messages.contains("[Drop Party] Drop Party Starting Now!"));
		// carol, without torlenix.use, gets no chat line, only the action-bar text that
		// PlayerConnection marks with [action bar].
		assertEquals(Arrays.asList("[action bar] Drop Party Currently Active"), server.getPlayer("carol").messages);
		assertEquals("[Drop Party] A Drop Party Is Already Started", torlenix("start"));

		server.tick(100); // one wave: wavekillamount 3 spawned and 3 removed, each with a drop
		assertEquals(10, bats().size());
		assertEquals(3, drops().size());
		// 100 + 1100 = 1200 ticks, which is 60 seconds at 20 ticks a second, so the end falls on
		// the last tick run.
		server.tick(1100); // gamelengthinseconds 60
		assertEquals("false", running());
		assertEquals(0, bats().size());
		assertEquals("[action bar] Drop Party Is Over", alice.messages.get(alice.messages.size() - 1));
	}

	@Test
	void stopRemovesEveryBatWithADrop() throws Exception {
		startAt(0);
		assertEquals("[Drop Party] You Have Stopped The Drop Party!", torlenix("stop"));
		assertEquals(0, bats().size());
		// Each of the 10 bats dropped one item when stopped.
		assertEquals(10, drops().size());
		assertEquals("false", running());

		server.tick(20);
		startAt(0); // before the stopped party's wave (tick 100) and timer (tick 1200) come due
		drops().clear();
		// Passes tick 100, when the stopped party's first wave was due, which must add nothing.
		server.tick(100);
		assertEquals(3, drops().size()); // only this party's wave, at tick 120
		// Now at tick 1210: past the stopped party's end at 1200 but before this party's at 20 +
		// 1200 = 1220, so it must still run.
		server.tick(1090);
		assertEquals("true", running());
		assertEquals(10, bats().size());
	}

	@Test
	void aPartyRunsInTheWorldOfItsDropPoint() {
		World nether = new World("world_nether");
		// Adding it to worlds lets Bukkit.getWorld find it by name when the drop point is read
		// back.
		server.worlds.add(nether);
		alice.teleport(new Location(nether, 4, 64, 0, 0, 0));
		torlenix("setspawn drops");
		torlenix("start");
		assertEquals(10, nether.getEntities().size());
		torlenix("stop");
		// One item per bat falls in the nether, not in World.
		assertEquals(10, nether.drops.size());
	}

	@Test
	void addStoresAnItemWithItsWeight() throws Exception {
		assertEquals("Added item to the spawn list", torlenix("add Apple 4"));
		// The name is stored lower-cased in itemspawns, and its weight as the text 4 under its own
		// top-level key.
		assertTrue(((List<?>) config().get("itemspawns")).contains("apple"));
		assertEquals("4", config().get("apple"));
		// Adding apple again, though first typed as Apple, is refused.
		assertEquals("Incorrect Usage", torlenix("add apple 2"));
		assertEquals("Please select an item and amount", torlenix("add"));
		assertEquals("Please select an amount", torlenix("add apple"));
	}

	@Test
	void itemlistShowsEveryWeight() {
		torlenix("itemlist");
		assertTrue(alice.messages.containsAll(Arrays.asList("diamond: 1", "iron_ingot: 3", "bread: 6")));
	}

	@Test
	void editSetsTheOptionsAsItsListNamesThem() throws Exception {
		torlenix("edit");
		assertTrue(alice.messages.contains("GameLengthinSeconds, WaveStartAmount, WaveKillAmount, WaveKillTime, DropSpawnPoint"));
		assertEquals("[Drop Party] please select an amount", torlenix("edit wavekillamount"));
		// The reply echoes the option as typed, while the saved key is lower-case and the number
		// is stored as text.
		assertEquals("Set WaveStartAmount to 3", torlenix("edit WaveStartAmount 3"));
		assertEquals("3", config().get("wavestartamount"));
		startAt(0);
		// start reads the edited amount: 3 bats instead of 10.
		assertEquals(3, bats().size());
	}

	@Test
	void aMistypedNumberStopsOnlyStart() {
		torlenix("setspawn drops");
		torlenix("edit wavestartamount ten");
		torlenix("start");
		// A non-numeric amount stops start from spawning anything, yet help, edit and reload below
		// still answer.
		assertEquals(0, bats().size());
		server.console("as alice torlenix");
		assertTrue(alice.messages.contains("/torlenix start - Starts The Drop Party!"));
		assertEquals("Set wavestartamount to 3", torlenix("edit wavestartamount 3"));
		assertEquals("[Drop Party] Config Reloaded", torlenix("reload"));
	}

	@Test
	void saveWritesAndReloadReadsAHandEdit() throws Exception {
		Path file = new File(plugins, "TorleNix/config.yml").toPath();
		Files.delete(file);
		assertEquals("[Drop Party] Save The Config", torlenix("save"));
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		// A hand edit on disk that only reload brings into the plug-in.
		Files.write(file, text.replace("bread: 6", "bread: 9").getBytes(StandardCharsets.UTF_8));
		torlenix("reload");
		torlenix("itemlist");
		assertTrue(alice.messages.contains("bread: 9"));
	}

	@Test
	void killRemovesCountBatsEveryRunWithAddedItems() {
		// A wave time of 1000 ticks keeps the timed waves out of the 40 ticks this test runs.
		torlenix("edit wavekilltime 1000");
		for (String item : Arrays.asList("diamond", "iron_ingot", "bread")) {
			torlenix("edit " + item + " 0");
		}
		torlenix("add apple 4"); // stored as text, the only weight above 0
		startAt(0);
		// A separate methods object is wired by hand to the loaded plug-in so kill can be called
		// directly.
		methods methods = new methods();
		methods.plugin = (torleNixMain) server.plugin;
		// kill(2, 20) takes 10 bats to 8 at tick 20 and to 6 at tick 40, each removal dropping one
		// item, 4 in all.
		methods.kill(2, 20);
		server.tick(20);
		assertEquals(8, bats().size());
		server.tick(20);
		assertEquals(6, bats().size());
		assertEquals(4, drops().size());
		for (ItemStack drop : drops()) {
			assertEquals(Material.APPLE, drop.getType());
		}
	}

	@Test
	void dropsFollowTheWeights() throws Exception {
		torlenix("edit bread 0");
		torlenix("edit iron_ingot 0");
		startAt(0);
		torlenix("stop");
		// Only diamond keeps a weight above 0, so all 10 drops on stop are diamonds.
		assertEquals(10, drops().size());
		for (ItemStack drop : drops()) {
			assertEquals(Material.DIAMOND, drop.getType());
		}

		torlenix("edit diamond 0"); // no weight above 0: the waves and stop remove bats without drops
		startAt(0);
		// The wave at tick 100 spawns and removes 3 bats, leaving 10.
		server.tick(100);
		assertEquals(10, bats().size());
		torlenix("stop");
		assertEquals(0, bats().size());
		assertEquals("false", running());
		// Still the 10 diamonds from the first party: neither the wave nor stop added a drop.
		assertEquals(10, drops().size());
	}

	@Test
	void adminSubcommandsNeedTorlenixAdmin() throws Exception {
		torlenix("setspawn drops");
		server.console("join bob torlenix.use");
		server.console("as bob torlenix start");
		// bob holds torlenix.use but not torlenix.admin, so start gets only the usage and the
		// party stays off although a drop point is set.
		assertEquals(Arrays.asList(USAGE), server.getPlayer("bob").messages);
		assertEquals("false", running());
	}
}
