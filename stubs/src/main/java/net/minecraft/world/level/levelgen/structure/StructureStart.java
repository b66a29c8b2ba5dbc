// Stand-in for Minecraft: StructureStart.
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {
}
