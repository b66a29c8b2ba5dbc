// Stand-in for Minecraft: Connection, the network connection a packet came over (none exists in-process).
package net.minecraft.network;

public class Connection {
}
