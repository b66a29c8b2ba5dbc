// Stand-in for Minecraft: RandomSpreadType.
package net.minecraft.world.level.levelgen.structure.placement;

public class RandomSpreadType {
}
