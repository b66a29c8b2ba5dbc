// Stand-in for Minecraft: Connection.
package net.minecraft.network;

public class Connection {
}
