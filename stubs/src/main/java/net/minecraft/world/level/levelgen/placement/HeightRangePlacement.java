// Stand-in for Minecraft: HeightRangePlacement.
package net.minecraft.world.level.levelgen.placement;

public class HeightRangePlacement {
}
