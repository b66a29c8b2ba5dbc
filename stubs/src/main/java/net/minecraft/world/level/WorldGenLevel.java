// Stand-in for Minecraft: WorldGenLevel, the world as seen by features and structure pieces.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
	long getSeed();
}
