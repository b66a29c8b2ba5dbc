// Stand-in for Minecraft: VerticalAnchor.
package net.minecraft.world.level.levelgen;

public class VerticalAnchor {
}
