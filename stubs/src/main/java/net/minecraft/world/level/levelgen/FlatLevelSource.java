// Stand-in for Minecraft: FlatLevelSource.
package net.minecraft.world.level.levelgen;

public class FlatLevelSource {
}
