// Stand-in for Minecraft: RandomSpreadStructurePlacement.
package net.minecraft.world.level.levelgen.structure.placement;

public class RandomSpreadStructurePlacement {
}
