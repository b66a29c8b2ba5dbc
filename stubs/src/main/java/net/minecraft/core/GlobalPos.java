// Stand-in for Minecraft: GlobalPos.
package net.minecraft.core;

public class GlobalPos {
}
