// Stand-in for Minecraft: Tag.
package net.minecraft.nbt;

public class Tag {
}
