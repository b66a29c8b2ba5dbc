// Stand-in for Minecraft: SimplexNoise.
package net.minecraft.world.level.levelgen.synth;

public class SimplexNoise {
}
