// Stand-in for Minecraft: NoiseRouter.
package net.minecraft.world.level.levelgen;

public class NoiseRouter {
}
