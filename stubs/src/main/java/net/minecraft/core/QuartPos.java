// Stand-in for Minecraft: QuartPos.
package net.minecraft.core;

public class QuartPos {
}
