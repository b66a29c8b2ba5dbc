// Stand-in for Minecraft: AABB.
package net.minecraft.world.phys;

public class AABB {
}
