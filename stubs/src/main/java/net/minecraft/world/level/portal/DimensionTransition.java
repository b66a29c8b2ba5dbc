// Stand-in for Minecraft: DimensionTransition.
package net.minecraft.world.level.portal;

public class DimensionTransition {
}
