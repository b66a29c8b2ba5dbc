// Stand-in for Minecraft: StreamCodec.
package net.minecraft.network.codec;

public class StreamCodec<T, U> {
}
