// Stand-in for Minecraft: StructureSet.
package net.minecraft.world.level.levelgen.structure;

public class StructureSet {
}
