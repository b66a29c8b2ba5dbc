// Stand-in for Minecraft: FlatLevelGeneratorSettings.
package net.minecraft.world.level.levelgen.flat;

public class FlatLevelGeneratorSettings {
}
