// Stand-in for Minecraft: Fluids, the vanilla fluids, registered under minecraft ids.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * These fluids are plain Fluid objects with no flow, level or tick behaviour, unlike Minecraft's
 * flowing-fluid subclasses.
 */
public final class Fluids {
	public static final Fluid EMPTY = register("empty", new Fluid());
	public static final Fluid FLOWING_WATER = register("flowing_water", new Fluid());
	public static final Fluid WATER = register("water", new Source());
	public static final Fluid FLOWING_LAVA = register("flowing_lava", new Fluid());
	public static final Fluid LAVA = register("lava", new Source());

	private Fluids() {
	}

	private static Fluid register(String name, Fluid fluid) {
		BuiltInRegistries.FLUID.register(ResourceKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace(name)), fluid);
		return fluid;
	}

	private static final class Source extends Fluid {
		@Override
		public boolean isSource(FluidState state) {
			return true;
		}
	}
}
