// Stand-in for the Bukkit API: only the members that TorleNix calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;

public final class Bukkit {
	private static CraftServer server;

	public static void setServer(CraftServer server) {
		Bukkit.server = server;
	}

	public static CraftServer getServer() {
		return server;
	}

	public static CommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	/** Names match in any case, as a server keeps them. */
	public static World getWorld(String name) {
		for (World world : server.worlds) {
			if (world.getName().equalsIgnoreCase(name)) {
				return world;
			}
		}
		return null;
	}

	public static List<World> getWorlds() {
		return server.worlds;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players;
	}

	/** Sends message to every online player who holds permission; returns how many. */
	public static int broadcast(String message, String permission) {
		int count = 0;
		for (Player player : server.players) {
			if (player.hasPermission(permission)) {
				player.sendMessage(message);
				count++;
			}
		}
		return count;
	}
}
