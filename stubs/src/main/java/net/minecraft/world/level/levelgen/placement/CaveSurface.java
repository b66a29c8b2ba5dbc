// Stand-in for Minecraft: CaveSurface, the floor or ceiling side of a surface.
package net.minecraft.world.level.levelgen.placement;

public enum CaveSurface {
	CEILING,
	FLOOR
}
