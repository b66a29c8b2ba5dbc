// Stand-in for Minecraft: RandomState.
package net.minecraft.world.level.levelgen;

public class RandomState {
}
