// Stand-in for Minecraft: StructurePlacement, where a structure set may start (held as data).
package net.minecraft.world.level.levelgen.structure.placement;

public abstract class StructurePlacement {
}
