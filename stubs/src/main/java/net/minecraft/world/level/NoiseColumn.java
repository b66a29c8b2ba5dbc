// Stand-in for Minecraft: NoiseColumn.
package net.minecraft.world.level;

public class NoiseColumn {
}
