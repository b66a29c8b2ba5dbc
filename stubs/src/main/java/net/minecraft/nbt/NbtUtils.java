// Stand-in for Minecraft: NbtUtils.
package net.minecraft.nbt;

public class NbtUtils {
}
