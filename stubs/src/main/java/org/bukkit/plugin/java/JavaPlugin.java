// Stand-in for the Bukkit API: only the members that TorleNix calls, and init for the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

public abstract class JavaPlugin {
	private CraftServer server;
	private File configFile;
	private URL defaults;
	private FileConfiguration config;

	/** Called by the server before onEnable: the data folder and the jar's config.yml. */
	public final void init(CraftServer server, File dataFolder, URL defaults) {
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
		this.defaults = defaults;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public CraftServer getServer() {
		return server;
	}

	/** The plugin.yml command of that name, or null. */
	public PluginCommand getCommand(String name) {
		return server.getCommand(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}

	public void reloadConfig() {
		config = new FileConfiguration(configFile, defaults);
	}
}
