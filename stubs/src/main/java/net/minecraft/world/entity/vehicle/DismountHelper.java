// Stand-in for Minecraft: DismountHelper, checks for where a rider may step off.
package net.minecraft.world.entity.vehicle;

public class DismountHelper {
	// A floor height is usable when there is a floor (not infinite) no higher than a step.
	public static boolean isBlockFloorValid(double floorHeight) {
		return !Double.isInfinite(floorHeight) && floorHeight < 1.0;
	}
}
