// Stand-in for a Minecraft server's class, which TorleNix's command executor extends.
package net.minecraft.server.v1_12_R1;

public abstract class CommandExecute {
}
