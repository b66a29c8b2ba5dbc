// Stand-in for Minecraft: FastColor.
package net.minecraft.util;

public class FastColor {
}
