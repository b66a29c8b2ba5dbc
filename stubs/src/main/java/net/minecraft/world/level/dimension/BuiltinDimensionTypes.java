// Stand-in for Minecraft: BuiltinDimensionTypes, the vanilla dimension effects ids.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceLocation;

public final class BuiltinDimensionTypes {
	public static final ResourceLocation OVERWORLD_EFFECTS = ResourceLocation.withDefaultNamespace("overworld");

	private BuiltinDimensionTypes() {
	}
}
