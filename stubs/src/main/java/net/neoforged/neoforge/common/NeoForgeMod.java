// Stand-in for NeoForge: NeoForgeMod, NeoForge's own registry entries (fluid types, attributes, the biome modifier datapack registry); the host constructs it like a mod.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class NeoForgeMod {
	private static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "neoforge");
	private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "neoforge");

	public static final DeferredHolder<FluidType, FluidType> EMPTY_TYPE = FLUID_TYPES.register("empty",
			() -> new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.air").density(0).temperature(0).viscosity(0)));
	public static final DeferredHolder<FluidType, FluidType> WATER_TYPE = FLUID_TYPES.register("water",
			() -> new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.water")));
	public static final DeferredHolder<FluidType, FluidType> LAVA_TYPE = FLUID_TYPES.register("lava",
			() -> new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.lava").density(3000).viscosity(6000).temperature(1300)
					.canSwim(false).canDrown(false)));

	/** Lets a player fly as in creative mode while the attribute is above 0. */
	public static final DeferredHolder<Attribute, Attribute> CREATIVE_FLIGHT = ATTRIBUTES.register("creative_flight",
			() -> new Attribute("neoforge.creative_flight", 0, 0, 1));

	/** Hooks NeoForge's registers onto the mod bus, before the host posts RegisterEvent. */
	public NeoForgeMod(IEventBus modEventBus) {
		FLUID_TYPES.register(modEventBus);
		ATTRIBUTES.register(modEventBus);
		modEventBus.addListener((DataPackRegistryEvent.NewRegistry event) ->
				event.dataPackRegistry(NeoForgeRegistries.Keys.BIOME_MODIFIERS, BiomeModifier.DIRECT_CODEC, null));
	}
}
