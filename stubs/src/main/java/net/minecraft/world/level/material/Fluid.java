// Stand-in for Minecraft: Fluid, a kind of liquid (or none); its state says whether it is a source.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public class Fluid {
	private final FluidState defaultState = new FluidState(this);

	public FluidState defaultFluidState() {
		return defaultState;
	}

	public boolean isSource(FluidState state) {
		return false;
	}

	// NeoForge's fluid type; the vanilla fluids map to NeoForge's water, lava and empty types by id.
	public net.neoforged.neoforge.fluids.FluidType getFluidType() {
		net.minecraft.resources.ResourceLocation id = BuiltInRegistries.FLUID.getKey(this);
		String path = id == null || !id.getNamespace().equals("minecraft") ? "empty" : id.getPath();
		return (path.endsWith("water") ? net.neoforged.neoforge.common.NeoForgeMod.WATER_TYPE
				: path.endsWith("lava") ? net.neoforged.neoforge.common.NeoForgeMod.LAVA_TYPE
				: net.neoforged.neoforge.common.NeoForgeMod.EMPTY_TYPE).value();
	}

	public boolean is(TagKey<Fluid> tag) {
		return BuiltInRegistries.FLUID.wrapAsHolder(this).is(tag);
	}
}
