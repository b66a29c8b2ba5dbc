// Stand-in for Minecraft: ServerGamePacketListenerImpl, a player's game connection (no client exists, so sent packets go nowhere).
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
	public void send(Packet<?> packet) {
	}
}
