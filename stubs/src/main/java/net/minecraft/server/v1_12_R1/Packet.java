// Stand-in for a Minecraft server's packet type.
package net.minecraft.server.v1_12_R1;

public interface Packet {
}
