package torleNix;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class torleNixMain extends JavaPlugin {
	/**
	 * Built in the field initializer, so it exists before onEnable hands it out as executor.
	 */
	private commands commands = new commands(this); // pass the main class to the commands class

	@Override
	public void onEnable() {
		// Must come first so getCommands reads plugincommand with the bundled defaults filled in.
		registerConfig(); // register the config
		registerEvents(); // register the listener
		getCommands(); // get the command from the config so its editable
		// Same rule as in getCommands, for the name test.
		getCommand("test").setExecutor(commands);
		getServer().getConsoleSender().sendMessage(
				ChatColor.RED + "[" + ChatColor.WHITE + "Drop Party"
						+ ChatColor.RED + "] " + ChatColor.GREEN
						+ "has been enabled");
	}
	public void onDisable() {
		getServer().getConsoleSender().sendMessage(
				ChatColor.RED + "[" + ChatColor.WHITE + "Drop Party"
						+ ChatColor.RED + "] " + ChatColor.DARK_RED
						+ "has been disabled");
	}

	public void save() { //save the config settings
		getServer().getConsoleSender().sendMessage(
				ChatColor.RED + "[" + ChatColor.WHITE + "Drop Party"
						+ ChatColor.RED + "] " + ChatColor.DARK_RED
						+ "Config Has Been Saved");
		saveConfig();
	}

	private void registerConfig() { // register the config
		// Copies bundled defaults for missing keys; saving writes them to the file in the data
		// folder.
		getConfig().options().copyDefaults(true); 
		saveConfig();
	}
	
	public void registerEvents() { // register the listener
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(new commands(this), this);
	}
	
	public void getCommands() {
		String command = getConfig().getString("plugincommand");
		// getCommand returns null for names not declared in plugin.yml, so the configured name
		// must be declared there or enabling fails.
		getCommand(command).setExecutor(commands);
		getServer().getConsoleSender().sendMessage(ChatColor.RED + "[" + ChatColor.WHITE + "Drop Party" + ChatColor.RED + "] " + ChatColor.GREEN + "has registered command " + command);
	}
	public boolean setConfigString(String key, String value) { // only sets keys that already exist in the config
		if (getConfig().contains(key)) {
			getConfig().set(key, value);
			saveConfig();
			return true;
		}
		return false;
	}
	/**
	 * The flag lives in the saved config and survives a restart; a party left running keeps start
	 * refusing until stop is run.
	 */
	public void setStatus(String status) { // keep track of the plugin state in the config
		getConfig().set("isdroppartyrunning", status); // set the state
		saveConfig(); // save the config
	}
	public boolean getStatusDropSpawn() { //get the config
		// Any value other than false, in any case, counts as running; the key must exist, or the
		// null from getString throws here.
		if(getConfig().getString("isdroppartyrunning").equalsIgnoreCase("false")) { // return false if false
			return false;
		}
		return true; // if string is not false then return true
	}

	public boolean getStatusPlayerSpawn() {
		if(getConfig().getString("isdroppartyrunning").equalsIgnoreCase("false")) { // return false if false
			return false;
		}
		return true; // if string is not false then return true
	}
	@SuppressWarnings("unchecked")
	public boolean addItems(String key, String item, String amount) {
		List<String> items;
		items = (List<String>) getConfig().getList("itemspawns"); // get the arraylist of items
		if (!items.contains(item.toLowerCase())){ // return false if the item is already in the list
			items.add(item.toLowerCase()); 
			getConfig().set(item.toLowerCase(), amount);
			saveConfig();
			return true;
		}
		return false;
	}
	public void setDropSpawnPoint(String location) { // set the spawnpoint
		getConfig().set("dropspawnpoint", location);
		saveConfig();
		// Re-reads the file just written so memory matches disk.
		reloadConfig();
	}

	public void setPlayerSpawnPoint(String location) {
		getConfig().set("playerspawnpoint", location);
		saveConfig();
		reloadConfig();
	}
	public void reload(String string) {
		reloadConfig();
	}
}
