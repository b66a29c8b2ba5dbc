// Stand-in for Minecraft: StructureManager.
package net.minecraft.world.level;

public class StructureManager {
}
