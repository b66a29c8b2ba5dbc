// Stand-in for Minecraft: NbtOps.
package net.minecraft.nbt;

public class NbtOps {
}
