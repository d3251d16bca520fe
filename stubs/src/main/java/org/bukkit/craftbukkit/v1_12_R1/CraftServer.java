// Stand-in for a Minecraft 1.12 server that loads one Bukkit plug-in: a world named "World" that
// tests may add others to, players that join from the console, plugin.yml commands and a scheduler
// of 20 ticks a second.
// Tests drive it without standard input or real time through console(line) and tick(n).
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer {
	public final World world = new World("World");
	public final List<World> worlds = new ArrayList<World>(Arrays.asList(world));
	public final List<Player> players = new ArrayList<Player>();
	/** What the console was sent, without colour codes. */
	public final List<String> consoleMessages = new ArrayList<String>();
	private final CommandSender console = message -> {
		String text = ChatColor.stripColor(message);
		consoleMessages.add(text);
		System.out.println(text);
	};
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<Long, List<Runnable>>();
	private final File pluginsFolder;
	private long currentTick;
	public JavaPlugin plugin;

	public CraftServer(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	/** Loads the plug-in from a jar or a classes folder, registers its commands and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
			Object usage = command.getValue() == null ? null : command.getValue().get("usage");
			commands.put(command.getKey(), new PluginCommand(command.getKey(), (String) usage));
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, name), loader.findResource("config.yml"));
		plugin.onEnable();
		return plugin;
	}

	public void stop() {
		plugin.onDisable();
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/**
	 * Throws for an unknown name, unlike Bukkit's getPlayer, which returns null; it also matches
	 * only the exact full name, where Bukkit also accepts a case-insensitive prefix.
	 */
	public Player getPlayer(String name) {
		for (Player player : players) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		throw new IllegalArgumentException("No player " + name);
	}

	public void runTaskLater(Runnable task, long delay) {
		tasks.computeIfAbsent(currentTick + Math.max(1, delay), tick -> new ArrayList<Runnable>()).add(task);
	}

	/** Advances the scheduler by count ticks, running each task when its tick comes. */
	public void tick(long count) {
		for (long end = currentTick + count; currentTick < end;) {
			List<Runnable> due = tasks.remove(++currentTick);
			for (Runnable task : due == null ? new ArrayList<Runnable>() : due) {
				try {
					task.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** What a sender types, without the slash; shows the usage when the executor returns false. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		PluginCommand command = getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return;
		}
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Handles one console line; false for stop. */
	public boolean console(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "":
				break;
			case "stop":
				return false;
			case "join":
				Location spawn = new Location(world, 0, 64, 0, 0, 0);
				players.add(new Player(words[1], spawn, Arrays.copyOfRange(words, 2, words.length)));
				break;
			case "as":
				dispatch(getPlayer(words[1]), line.trim().split("\\s+", 3)[2]);
				break;
			case "tp":
				getPlayer(words[1]).teleport(new Location(world, Double.parseDouble(words[2]),
						Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0));
				break;
			case "list":
				for (Player player : players) {
					System.out.println(player.getName() + " at " + player.getLocation());
				}
				break;
			case "world":
				for (Entity entity : world.getEntities()) {
					System.out.println(ChatColor.stripColor(entity.getName()) + " at " + entity.getLocation());
				}
				for (ItemStack item : world.drops) {
					System.out.println("dropped " + item);
				}
				break;
			default:
				dispatch(console, line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/** Starts the server with the plug-in jar; reads console lines until stop or the end of input. */
	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File("plugins"));
		server.load(new File(args[0]));
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long start = System.nanoTime();
		while (true) {
			String line = lines.poll(10, TimeUnit.MILLISECONDS);
			if (line != null && !server.console(line)) {
				break;
			}
			server.tick((System.nanoTime() - start) / 50000000 - server.currentTick);
		}
		server.stop();
	}
}
