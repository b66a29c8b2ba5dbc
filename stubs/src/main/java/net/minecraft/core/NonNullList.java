// Stand-in for Minecraft: NonNullList.
package net.minecraft.core;

public class NonNullList<T> {
}
