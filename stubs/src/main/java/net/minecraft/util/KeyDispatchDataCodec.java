// Stand-in for Minecraft: KeyDispatchDataCodec.
package net.minecraft.util;

public class KeyDispatchDataCodec<T> {
}
