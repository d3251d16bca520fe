// Stand-in for a Minecraft server's chat positions; the third is the action bar.
package net.minecraft.server.v1_12_R1;

public enum ChatMessageType {
	CHAT, SYSTEM, GAME_INFO
}
