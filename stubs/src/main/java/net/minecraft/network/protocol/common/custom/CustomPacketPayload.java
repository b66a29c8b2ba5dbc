// Stand-in for Minecraft: CustomPacketPayload.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
	public static class Type<T> {
	}
}
