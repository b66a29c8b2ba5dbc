// Stand-in for Minecraft: BuiltinDimensionTypes.
package net.minecraft.world.level.dimension;

public class BuiltinDimensionTypes {
}
