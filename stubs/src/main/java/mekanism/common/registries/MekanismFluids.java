// Stand-in for Mekanism: MekanismFluids, Mekanism's liquids, registered in the fluid and fluid type registries.
package mekanism.common.registries;

import mekanism.api.MekanismAPI;
import mekanism.common.registration.impl.FluidRegistryObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class MekanismFluids {
	public static final FluidRegistryObject HYDROGEN = register("hydrogen");
	public static final FluidRegistryObject OXYGEN = register("oxygen");

	private MekanismFluids() {
	}

	/**
	 * Registers at class load with no bucket or liquid block, unlike Mekanism, whose fluids come
	 * through a deferred register and have both.
	 */
	private static FluidRegistryObject register(String name) {
		FluidType type = new FluidType(FluidType.Properties.create().descriptionId("fluid_type.mekanism." + name));
		BaseFlowingFluid.Source[] source = new BaseFlowingFluid.Source[1];
		BaseFlowingFluid.Flowing[] flowing = new BaseFlowingFluid.Flowing[1];
		BaseFlowingFluid.Properties properties = new BaseFlowingFluid.Properties(() -> type, () -> source[0], () -> flowing[0]);
		source[0] = new BaseFlowingFluid.Source(properties);
		flowing[0] = new BaseFlowingFluid.Flowing(properties);
		NeoForgeRegistries.FLUID_TYPES.register(ResourceKey.create(NeoForgeRegistries.Keys.FLUID_TYPES, id(name)), type);
		BuiltInRegistries.FLUID.register(ResourceKey.create(Registries.FLUID, id(name)), source[0]);
		BuiltInRegistries.FLUID.register(ResourceKey.create(Registries.FLUID, id("flowing_" + name)), flowing[0]);
		return new FluidRegistryObject(type, source[0], flowing[0]);
	}

	private static ResourceLocation id(String name) {
		return ResourceLocation.fromNamespaceAndPath(MekanismAPI.MEKANISM_MODID, name);
	}
}
