// Stand-in for Minecraft: CaveSurface.
package net.minecraft.world.level.levelgen.placement;

public class CaveSurface {
}
