// Stand-in for Minecraft: HolderSet.
package net.minecraft.core;

public class HolderSet<T> {
}
