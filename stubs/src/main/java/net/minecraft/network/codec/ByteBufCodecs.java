// Stand-in for Minecraft: ByteBufCodecs.
package net.minecraft.network.codec;

public class ByteBufCodecs {
}
