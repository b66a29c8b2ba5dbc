// Stand-in for Minecraft: ClientboundStopSoundPacket.
package net.minecraft.network.protocol.game;

public class ClientboundStopSoundPacket {
}
