// Stand-in for Minecraft: DismountHelper.
package net.minecraft.world.entity.vehicle;

public class DismountHelper {
}
