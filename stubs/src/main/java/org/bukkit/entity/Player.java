// Stand-in for the Bukkit API and a Minecraft server's player: only the members that TorleNix
// calls, and getHandle for its action bar.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.server.v1_12_R1.EntityPlayer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends LivingEntity implements CommandSender {
	private final String name;
	private final List<String> permissions;
	/** What this player was sent, without colour codes. */
	public final List<String> messages = new ArrayList<String>();

	public Player(String name, Location location, String... permissions) {
		this.name = name;
		this.permissions = Arrays.asList(permissions);
		teleport(location);
	}

	@Override
	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		String text = ChatColor.stripColor(message);
		messages.add(text);
		System.out.println("[" + name + "] " + text);
	}

	public EntityPlayer getHandle() {
		return new EntityPlayer(this);
	}
}
