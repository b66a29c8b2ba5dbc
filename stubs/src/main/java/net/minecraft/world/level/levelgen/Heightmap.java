// Stand-in for Minecraft: Heightmap, the kinds of column heights a level answers.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
	private Heightmap() {
	}

	public enum Types {
		WORLD_SURFACE_WG,
		OCEAN_FLOOR_WG,
		MOTION_BLOCKING
	}
}
