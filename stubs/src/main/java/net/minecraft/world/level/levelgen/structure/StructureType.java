// Stand-in for Minecraft: StructureType.
package net.minecraft.world.level.levelgen.structure;

public class StructureType<T> {
}
