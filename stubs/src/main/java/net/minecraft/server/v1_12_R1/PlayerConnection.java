// Stand-in for a Minecraft server's connection to a player: shows chat packets to the player.
package net.minecraft.server.v1_12_R1;

import org.bukkit.entity.Player;

public class PlayerConnection {
	private final Player player;

	public PlayerConnection(Player player) {
		this.player = player;
	}

	public void sendPacket(Packet packet) {
		PacketPlayOutChat chat = (PacketPlayOutChat) packet;
		String prefix = chat.type == ChatMessageType.GAME_INFO ? "[action bar] " : "";
		player.sendMessage(prefix + chat.text.getText());
	}
}
