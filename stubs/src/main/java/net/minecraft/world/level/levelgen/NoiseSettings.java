// Stand-in for Minecraft: NoiseSettings.
package net.minecraft.world.level.levelgen;

public class NoiseSettings {
}
