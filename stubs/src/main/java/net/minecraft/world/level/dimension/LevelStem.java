// Stand-in for Minecraft: LevelStem.
package net.minecraft.world.level.dimension;

public class LevelStem {
}
