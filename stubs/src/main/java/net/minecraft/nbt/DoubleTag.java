// Stand-in for Minecraft: DoubleTag.
package net.minecraft.nbt;

public class DoubleTag {
}
