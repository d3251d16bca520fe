package torleNix;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class methods {
	public torleNixMain plugin;
	/**
	 * Scans every world; any entity there whose name contains the green colour code counts, not
	 * just party bats.
	 */
	public static List<Entity> getBats() {
		List<Entity> entities = new ArrayList<Entity>();
		for (World world : Bukkit.getWorlds()) { // the drop point may be in any world
			entities.addAll(world.getEntities());
		}
		List<Entity> bats = new ArrayList<Entity>(); // create a new arraylist called bats

		for (Entity entity : entities) { // check every entity in the world
			if (entity.getName().contains(ChatColor.GREEN + "")) { // the drop party bats have a green name
				bats.add(entity); // add that thing to the bats (list)
			}
		}
		return bats;  // return bats
	}
	public static ItemStack getItemStack(String searchItem) {
		try {
			// Any exception while building, such as from an unknown name, returns null; callers
			// then drop nothing.
			return new ItemStack(Material.matchMaterial(searchItem),1); // match the material to the name in config
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Reschedules itself after every run with no stop condition, removing at most count bats
	 * each time.
	 */
	public void kill(int count, int time) { // not used in main plugin
		new BukkitRunnable(){ // schedule a task using bukkit scheduler on the main thread

			@Override
			public void run() { // run this code
				List<Entity> bats = methods.getBats(); //return the bats arraylist from the getBats method at the top of methods
				int j = 0; // create var j (count) and set it to 0
				for (Entity bat : bats) { // for each loop over the bats
					if (j <= count - 1) {
						ItemStack item = null; // set the item object to null
						List<String> items = new ArrayList<String>(); // create a new arraylist for the amount of times the item is in the itemlist
						List<String> configItems = plugin.getConfig().getStringList("itemspawns"); // get the list of items in the config
						for (String configItem : configItems) { // for all of the items in configItems run the following code
							// Prints each item name to the console once per bat handled.
							Bukkit.getConsoleSender().sendMessage(configItem);
							int chance = Integer.parseInt(plugin.getConfig().getString(configItem)); // get the integer value of the chance of spawning
							for (int i = 0; i < chance; i++) {
								
								// so if i add
								// dirt 1
								// stone 5
								// oak 7
								// to the config then run this loop it will add the item "DIRT" to the items (list) then 
								// it will add five stone and then it will add 7 oak to the items (list)
								items.add(configItem); // add item 
							}
						}
						if (!items.isEmpty()) { // empty with no items or all weights 0: no drop
							int randomNum = ThreadLocalRandom.current().nextInt(0, items.size()); // pick a random index into the items list
							item = methods.getItemStack(items.get(randomNum)); // match a item to the item name
						}
						if (item != null) { // also null for a name that matches no material
							bats.get(j).getWorld().dropItemNaturally(bats.get(j).getLocation(), item); // drop the item naturally at the bat location
						}
						bat.remove(); // remove the bat
					}
					j++; // add 1 to the number j so that you dont get an index out of bounds error
				}
				
				kill(count, time); // schedule this again
			}
			// delay by time ticks (20 ticks = 1 second)
		}.runTaskLater(plugin, time);
	}
}
