// Stand-in for a Minecraft server's chat packet.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutChat implements Packet {
	final IChatBaseComponent text;
	final ChatMessageType type;

	public PacketPlayOutChat(IChatBaseComponent text, ChatMessageType type) {
		this.text = text;
		this.type = type;
	}
}
