// Stand-in for Minecraft: LegacyRandomSource.
package net.minecraft.world.level.levelgen;

public class LegacyRandomSource {
}
