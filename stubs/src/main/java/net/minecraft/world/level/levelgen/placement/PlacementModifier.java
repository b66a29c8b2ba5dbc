// Stand-in for Minecraft: PlacementModifier, one step that places a feature (held as data; placement is not run here).
package net.minecraft.world.level.levelgen.placement;

public abstract class PlacementModifier {
}
