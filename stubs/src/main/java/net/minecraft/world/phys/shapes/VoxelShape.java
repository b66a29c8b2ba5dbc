// Stand-in for Minecraft: VoxelShape.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
