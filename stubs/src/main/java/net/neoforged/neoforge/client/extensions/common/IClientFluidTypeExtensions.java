// Stand-in for NeoForge: IClientFluidTypeExtensions, a fluid type's textures and tint, looked up per fluid type.
package net.neoforged.neoforge.client.extensions.common;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;

public interface IClientFluidTypeExtensions {
	IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {
	};

	/**
	 * Reads the register event's map, where NeoForge reads the extensions held by the fluid type
	 * itself.
	 */
	static IClientFluidTypeExtensions of(FluidType type) {
		return RegisterClientExtensionsEvent.FLUID_TYPES.getOrDefault(type, DEFAULT);
	}

	static IClientFluidTypeExtensions of(Fluid fluid) {
		return of(fluid.getFluidType());
	}

	@Nullable
	default ResourceLocation getStillTexture() {
		return null;
	}

	@Nullable
	default ResourceLocation getFlowingTexture() {
		return null;
	}

	default int getTintColor() {
		return 0xFFFFFFFF;
	}

	@Nullable
	default ResourceLocation getStillTexture(FluidStack stack) {
		return getStillTexture();
	}

	default int getTintColor(FluidStack stack) {
		return getTintColor();
	}
}
