// Stand-in for Minecraft: Noises.
package net.minecraft.world.level.levelgen;

public class Noises {
}
