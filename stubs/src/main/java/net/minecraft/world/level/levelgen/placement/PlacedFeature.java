// Stand-in for Minecraft: PlacedFeature.
package net.minecraft.world.level.levelgen.placement;

public class PlacedFeature {
}
