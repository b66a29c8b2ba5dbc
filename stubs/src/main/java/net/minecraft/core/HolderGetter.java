// Stand-in for Minecraft: HolderGetter.
package net.minecraft.core;

public class HolderGetter<T> {
}
