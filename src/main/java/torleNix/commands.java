package torleNix;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.v1_12_R1.CommandExecute;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Handles the drop party command and runs the wave loop; plugin holds the config and the running
 * flag.
 */
public class commands extends CommandExecute implements Listener, CommandExecutor {
	public commands(torleNixMain pl) {
		plugin = pl;
	}

	public torleNixMain plugin;
	// The last party's wave task and timer; a new party cancels them so they cannot act on it.
	private BukkitTask waveTask, timerTask;

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String label, String[] args) {
		// Null for the console; every use of player sits inside the instanceof check below.
		Player player = sender instanceof Player ? (Player) sender : null;

		if (sender instanceof Player) { // check if it was a player that executed it
			String chat = ChatColor.RED + "[" + ChatColor.GREEN
					+ "Drop Party" + ChatColor.RED + "] " + ChatColor.YELLOW;
			if (cmd.getName().equalsIgnoreCase("torlenix")) { // check if the command was run
				 // Without torlenix.use nothing is sent here and the method ends in return false,
				 // which makes Bukkit show the command's usage text.
				 if (args.length == 0) { // if they ran the command with no arguments run help
					if (player.hasPermission("torlenix.use")) {
						player.sendMessage(ChatColor.GREEN + "------------------------------------");
						player.sendMessage(ChatColor.GREEN + "                  Drop Party!");
						player.sendMessage(ChatColor.GREEN + "------------------------------------");
						player.sendMessage(ChatColor.GREEN + "        Here is a list of the commands");
						player.sendMessage(ChatColor.GREEN + "/torlenix start " + ChatColor.YELLOW + "- Starts The Drop Party!");
						player.sendMessage(ChatColor.GREEN + "/torlenix stop " + ChatColor.YELLOW + "- Stops the Drop Party!");
						player.sendMessage(ChatColor.GREEN + "/torlenix add " + ChatColor.YELLOW + "- Used To Add Items!");
						player.sendMessage(ChatColor.GREEN + "/torlenix edit " + ChatColor.YELLOW + "- Used to change a value!");
						player.sendMessage(ChatColor.GREEN + "/torlenix save " + ChatColor.YELLOW + "- Used to change a value!");
						player.sendMessage(ChatColor.GREEN + "/torlenix itemlist " + ChatColor.YELLOW + "- Lists the items to spawn");
						player.sendMessage(ChatColor.GREEN + "/torlenix reload " + ChatColor.YELLOW + "- Reloads the config!");
						player.sendMessage(ChatColor.GREEN + "/torlenix setspawn drops " + ChatColor.YELLOW + "- Set The Drops Location!");
						player.sendMessage(ChatColor.GREEN + "/torlenix setspawn player " + ChatColor.YELLOW + "- Set The Drops Location!");
						player.sendMessage(ChatColor.GREEN + "/torlenix tp " + ChatColor.YELLOW + "- Teleport To TorleNix");
						return true;

					}
				}
				 // Each subcommand returns true only when the sender has its permission; otherwise
				 // control falls through the later checks to return false.
				 if (args.length > 0)  { // if command is ran with arguments
					if (args[0].equalsIgnoreCase("tp")) { // was tp ran
						if (player.hasPermission("torlenix.use")) {
							if (player.hasPermission("torlenix.use")) {
								String location = "empty";
								try {
									location = plugin.getConfig().getString("playerspawnpoint");
									Location loc = stringToLoc(location);
									player.teleport(loc);
									player.sendMessage(chat + "You have been teleported!");
								} catch (Exception e) {
									
									player.sendMessage(chat + ChatColor.RED + "Teleporting is not setup yet!");
								}

							} 
							return true;
						}
					}
					if(args[0].equalsIgnoreCase("reload")) { // check if the reload command is ran
						if (player.hasPermission("torlenix.admin")) {
							plugin.reloadConfig();
							player.sendMessage(chat + "Config Reloaded");
							return true;
						}

					}
					
					if (args[0].equalsIgnoreCase("start")) { // check if drop party has been started
						if (player.hasPermission("torlenix.admin")) {
							String startAmount = plugin.getConfig().getString("wavestartamount"); // get the starting amount of the wave of mobs
							int waveStartAmount = Integer.parseInt(startAmount); // change it to an int
							String LengthInSeconds = plugin.getConfig().getString("gamelengthinseconds"); // get the amount of time in seconds to keep the game running
							int gameLengthInSeconds = Integer.parseInt(LengthInSeconds); //change it to an int
							// Refusing while the config flag says running keeps two wave loops and
							// timers from overlapping.
							if(plugin.getStatusDropSpawn()) { // `isdroppartyrunning` if its true dont run
								player.sendMessage(chat + "A Drop Party Is Already Started");
								return true;
							}
							try {
							// The spawn point is parsed before the flag is set, so a missing or
							// malformed point throws into the catch with the flag still false. The
							// flag must be set before createBats, which spawns nothing while it is
							// false.
							String location = plugin.getConfig().getString("dropspawnpoint"); // location 
							Location loc = stringToLoc(location); // get the location from config
							plugin.setStatus("true"); // set isdroppartyrunning to true
							Bukkit.getConsoleSender().sendMessage(chat + player.getName() + " Has Started A Drop Party!");
							Bukkit.broadcast(chat +"Drop Party Starting Now!", "torlenix.use");
							createBats(loc, waveStartAmount); // create the bats using the amount from config
							running(player, loc); // do the loop that waits until all of the bats are dead 
							// The timer runs alongside the wave loop; when it fires, the loop
							// stops spawning and drains the remaining bats.
							torleNixTimer(gameLengthInSeconds); // expire in a certain amount of time and kill all bats
							} catch (Exception e) { // is the location not set
								player.sendMessage(chat + "Please Set Spawn Point!");
							}
							return true;
						}
					}
					if(args[0].equalsIgnoreCase("stop") && args.length == 1) { // was stop command ran
						if (player.hasPermission("torlenix.admin")) {
							Bukkit.getConsoleSender().sendMessage(chat + player.getName() + " Has Stopped The Drop Party!");
							Bukkit.broadcast(chat +"Drop Party Has Been Stopped!", "torlenix.use");
							player.sendMessage(chat + "You Have Stopped The Drop Party!");
							// Removes up to 500 bats with drops; clearing the flag afterwards
							// stops spawning, so the wave loop empties out on its own.
							killWave(500);
							plugin.setStatus("false");
							return true;
						}
					}
					if (args[0].equalsIgnoreCase("itemlist") && args.length == 1) {
						if (player.hasPermission("torlenix.admin")) {
							List<String> ListItems;
							ListItems = plugin.getConfig().getStringList("itemspawns"); // get the list of items
							player.sendMessage(ChatColor.GREEN + "------------------------------------");
							player.sendMessage(ChatColor.GREEN + "                  Drop Party!");
							player.sendMessage(ChatColor.GREEN + "------------------------------------");
							for (String item : ListItems) { // run for each item
								String itemCost = plugin.getConfig().getString(item); // get cost and items
								player.sendMessage( ChatColor.GREEN + item + ": " + ChatColor.YELLOW + itemCost + ChatColor.WHITE);
							}
							return true;
						}
					}
					if (args[0].equalsIgnoreCase("edit") && args.length == 1) {
						if (player.hasPermission("torlenix.admin")) {
							player.sendMessage(ChatColor.GREEN + "------------------------------------");
							player.sendMessage(ChatColor.GREEN + "                  Drop Party!");
							player.sendMessage(ChatColor.GREEN + "------------------------------------");
							player.sendMessage(chat + "options that can be changed are as follows");
							player.sendMessage(ChatColor.YELLOW + "GameLengthinSeconds, WaveStartAmount, WaveKillAmount, WaveKillTime, DropSpawnPoint");
							List<String> ListItems;
							ListItems = plugin.getConfig().getStringList("itemspawns");
							String message = "";
							for (String item : ListItems) {
								String itemCost = plugin.getConfig().getString(item);
								message += " || " + ChatColor.GREEN + item + ": "+ ChatColor.YELLOW + itemCost + ChatColor.RED;
							}
							player.sendMessage(message);
							return true;
						}
					}
					if (args[0].equalsIgnoreCase("edit") && args.length == 2) {
						if (player.hasPermission("torlenix.admin")) {
							player.sendMessage(chat + "please select an amount");
							return true;
						}
					}
					if (args[0].equalsIgnoreCase("edit") && args.length == 3) {
						if (player.hasPermission("torlenix.admin")) {
							// Only keys already in the config are written, and values are stored
							// as strings.
							plugin.setConfigString(args[1].toLowerCase(), args[2]);
							player.sendMessage(ChatColor.GREEN + "Set " + args[1] + " to " + args[2]);
							return true;
						}
					}
					if (args[0].equalsIgnoreCase("setspawn") && args.length == 1) {
						if (player.hasPermission("torlenix.admin")) {
							player.sendMessage(chat + "Please Select drops or player");
							return true;
						}
					}
					// Stored as world!x!y!z!yaw!pitch, see locToString.
					if (args.length == 2 && args[0].equalsIgnoreCase("setspawn") && args[1].equalsIgnoreCase("drops")) {
						if (player.hasPermission("torlenix.admin")) {
							String loc = locToString(player.getLocation()); // sets location to the players location
							plugin.setDropSpawnPoint(loc);
							player.sendMessage(chat + "Set Spawn Point To Current Location");
							return true;
						}
					}
					if (args.length == 2 && args[0].equalsIgnoreCase("setspawn") && args[1].equalsIgnoreCase("player")) {
						if (player.hasPermission("torlenix.admin")) {
							String loc = locToString(player.getLocation());
							plugin.setPlayerSpawnPoint(loc);
							player.sendMessage(chat + "Set Spawn Point To Current Location");
							return true;
						}
					}
					if (args[0].equalsIgnoreCase("save") && args.length == 1) {
						if (player.hasPermission("torlenix.admin")) {
							plugin.save();
							player.sendMessage(chat + ChatColor.GREEN + "Save The Config");
							return true;
						}
					}
					if (args[0].equalsIgnoreCase("add") && args.length == 3) {
						if (player.hasPermission("torlenix.admin")) {
							// args[0] is always "add" here; addItems uses args[1] as the item name
							// and args[2] as its weight. The weight is later read with
							// Integer.parseInt, so it must be a whole number.
							if(plugin.addItems(args[0].toLowerCase(), args[1].toLowerCase(), args[2].toLowerCase())) { // add the item to the itemlist
								player.sendMessage( ChatColor.GREEN + "Added item to the spawn list"); // item was added
							} else {
								player.sendMessage( ChatColor.RED + "Incorrect Usage"); // item was already in the list
							}
							return true;
							
						}
					}
					if (args[0].equalsIgnoreCase("add") && args.length == 2) {
						if (player.hasPermission("torlenix.admin")) {
							player.sendMessage( ChatColor.GREEN + "Please select an amount");
							return true;
						}
					}
					if (args[0].equalsIgnoreCase("add") && args.length == 1) {
						if (player.hasPermission("torlenix.admin")) {
							player.sendMessage( ChatColor.GREEN + "Please select an item and amount");
							return true;
						}
					}
					
				} 
				else if(args.length > 0) {
					player.sendMessage(ChatColor.RED + "You cannot use this command!");
				}

			}else {
				sender.sendMessage(ChatColor.RED + "You do not have permission to use this command");
			}
		} else {
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "You are not a player!");
			return true;
		}
		return false;
	}
	
	/**
	 * Sends msg to one player's action bar through server internals found by reflection; any
	 * failure is printed and nothing is sent. msg is placed inside a JSON string as is, so it must
	 * not contain quotes or backslashes.
	 */
	public static void sendActionbar(Player player, String msg) {
		try { // build and send an action bar chat packet through reflection
			Constructor<?> packetConstructor = getNMSClass("PacketPlayOutChat").getConstructor(
							getNMSClass("IChatBaseComponent"), getNMSClass("ChatMessageType"));
			// The first nested class of IChatBaseComponent is called with its static method a and
			// a JSON text object.
			Object icbc = getNMSClass("IChatBaseComponent").getDeclaredClasses()[0]
					.getMethod("a", String.class).invoke(null, "{\"text\":\"" + msg + "\"}");
			// The third ChatMessageType constant picks the action bar position, so this depends on
			// that enum's declaration order.
			Object packet = packetConstructor.newInstance(icbc,
					getNMSClass("ChatMessageType").getEnumConstants()[2]);

			Object entityPlayer = player.getClass().getMethod("getHandle").invoke(player);
			Object playerConnection = entityPlayer.getClass()
					.getField("playerConnection").get(entityPlayer);

			playerConnection.getClass()
					.getMethod("sendPacket", getNMSClass("Packet"))
					.invoke(playerConnection, packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the class is absent; callers then fail inside their own try.
	 */
	public static Class<?> getNMSClass(String name) {
		try {
			return Class.forName("net.minecraft.server." + getVersion() + "."
					+ name);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String getVersion() {
		// Example: for the package org.bukkit.craftbukkit.v1_12_R1, segment 3 is v1_12_R1.
		return Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
	}

	/**
	 * Spawns nothing while the running flag is false; spawns in loc's world.
	 */
	public void createBats(Location loc, int amount) { // create bats
		if (plugin.getStatusDropSpawn()) {
			for (int i = 0; i< amount; i++) {
				LivingEntity bat = loc.getWorld().spawn(loc, Bat.class); // spawn bat at the location
				// getBats finds party bats by the green colour code in this name.
				bat.setCustomName(ChatColor.GREEN + "TorleNix"); // set custom name so that it can be targeted later
				bat.setCustomNameVisible(true); // show the name
				bat.setSilent(true); // silence the bats
			}
		}
	}

	/**
	 * Removes at most count bats, giving each a weighted random drop at its location.
	 */
	public void killWave(int count) {
		List<Entity> bats = methods.getBats(); // get the bats
		int j = 0;
		for (Entity bat : bats) { // loop over the bats and kill up to count of them
			if (j <= count - 1) { // if j has not reached the max amount of bats yet then run the commands below
				ItemStack item = null; // null item
				List<String> items = new ArrayList<String>(); // create a new arraylist for the amount of times the item is in the itemlist (here  they can choose chances)
				// Rebuilt for every bat; each item name appears as many times as its weight.
				// Example: dirt 1 and stone 5 give six entries, so stone drops with chance 5 in 6.
				// With no items or all weights 0 the list is empty, and the bat goes without a drop.
				List<String> configItems = plugin.getConfig().getStringList("itemspawns"); // get the config list of itemspawns (from config)
				for (String configItem : configItems) { // loop the items
					String chanceString = plugin.getConfig().getString(configItem); // get the ammount
					int chance = Integer.parseInt(chanceString); // check the amount
					for (int i = 0; i < chance; i++){ // loop the correct amount of times
						items.add(configItem); // add that item to the arraylist
					}
				}
				
				if (!items.isEmpty()) {
					// now we choose a random number based on the quanity of items in the array list
					int randomNum = ThreadLocalRandom.current().nextInt(0, items.size()); 
					item = methods.getItemStack(items.get(randomNum)); // getthe item stack
				}
				if (item != null) { // also null for a name that matches no material
					// bats.get(j) is the same entity as bat, since j counts positions in bats.
					bats.get(j).getWorld().dropItemNaturally(bats.get(j).getLocation(), item); // drop it
				}
				bat.remove(); // kill the bat
			}
			j++; // count j up by 1
		}
	}
	/**
	 * Each wave spawns killAmount bats and then removes killAmount, so the count holds steady
	 * while the flag is true; once it is cleared nothing spawns and each wave removes killAmount.
	 * Example: 10 bats with wavekillamount 3 go 10, 7, 4, 1, 0, and the next run ends the party.
	 */
	public void running(Player player, Location loc) { 
		// Read again on every wave, so edits to wavekillamount and wavekilltime apply from the
		// next wave.
		final String waveKillAmount = plugin.getConfig().getString("wavekillamount"); // get the amount to kill per wave /kill 
		final int killAmount = Integer.parseInt(waveKillAmount); // get the killamount in a int :)
		String killTime = plugin.getConfig().getString("wavekilltime"); // get the killtime
		int waveKillTime = Integer.parseInt(killTime); // change it to a integer so you can do other stuffs
		// Example: wavekilltime 5 gives 100 ticks.
		int time = waveKillTime * 20; // multiply by 20 because delays are in ticks not seconds

		for (Player p : Bukkit.getOnlinePlayers()) {
			sendActionbar(p, ChatColor.GOLD + "Drop Party Currently Active"); // see method sendActionbar()
		}
		if (waveTask != null) {
			waveTask.cancel();
		}
		waveTask = new BukkitRunnable(){ // schedule a delayed task on the main thread

			@Override
			public void run() {
				List<Entity> bats = methods.getBats(); // get the bats
				if (bats.size() <= 0) { // if there are no bats left
					for (Player p : Bukkit.getOnlinePlayers()) {
						sendActionbar(p, ChatColor.RED + "Drop Party Is Over");
					}
					// Ends the chain, since running is not called again on this path.
					cancel(); // cancel the task
				} else { // the scheudler is not cancelled
					createBats(loc, killAmount); // create the bats using the created bats method above
					killWave(killAmount); // kill them using the kill wave method above
					// Instead of repeating, each run schedules a fresh one-shot task, which also
					// resends the active message.
					running(player, loc); // call the running method and pass it the objects
				}
			}
		}.runTaskLater(plugin, time);
	}
	/**
	 * Fields are joined with '!', so a world name containing '!' will not read back.
	 */
	public static String locToString(Location loc) { // convert a location to a string
		return loc.getWorld().getName() + "!" + loc.getX() + "!" + loc.getY() + "!"
				+ loc.getZ() + "!" + loc.getYaw() + "!" + loc.getPitch();
	}

	/**
	 * Throws for null or for fewer than six fields; callers catch Exception and report the spawn
	 * point as unset. An unknown world name gives a Location with a null world.
	 */
	public static Location stringToLoc(String str) { // convert a string to a location
		return new Location(Bukkit.getWorld(str.split("!")[0]),
				Double.parseDouble(str.split("!")[1]), Double.parseDouble(str.split("!")[2]),
				Double.parseDouble(str.split("!")[3]), Float.parseFloat(str.split("!")[4]),
				Float.parseFloat(str.split("!")[5]));
	}

	/**
	 * After time seconds removes up to twice wavestartamount bats and clears the running flag,
	 * which also stops spawning in the wave loop.
	 */
	public void torleNixTimer(int time) {
		int waveStartAmount = plugin.getConfig().getInt("wavestartamount");
		int timer = time * 20; // convert to ticks from seconds
		if (timerTask != null) {
			timerTask.cancel();
		}
		timerTask = new BukkitRunnable(){
			@Override
			public void run() {
				killWave(waveStartAmount * 2); // delete all bats because the timer ran out
				plugin.setStatus("false"); // set the status to false for restarts
				cancel(); // cancel the task
			}
		}.runTaskLater(plugin, timer);
	}
}
