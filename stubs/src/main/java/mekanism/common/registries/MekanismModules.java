// Stand-in for Mekanism: MekanismModules, Mekanism's own module types, registered in MekanismAPI.MODULE_REGISTRY.
package mekanism.common.registries;

import mekanism.api.MekanismAPI;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.ModuleData;
import mekanism.api.gear.ModuleData.ModuleDataBuilder;
import mekanism.common.content.gear.mekasuit.ModuleElytraUnit;
import mekanism.common.content.gear.mekasuit.ModuleGravitationalModulatingUnit;
import mekanism.common.content.gear.shared.ModuleColorModulationUnit;
import mekanism.common.content.gear.shared.ModuleEnergyUnit;
import mekanism.common.registration.impl.ModuleRegistryObject;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class MekanismModules {
	public static final ModuleRegistryObject<ModuleEnergyUnit> ENERGY_UNIT = custom("energy_unit", m -> new ModuleEnergyUnit(), 8);
	public static final ModuleRegistryObject<ModuleColorModulationUnit> COLOR_MODULATION_UNIT = custom("color_modulation_unit", ModuleColorModulationUnit::new, 1);
	public static final ModuleRegistryObject<?> RADIATION_SHIELDING_UNIT = marker("radiation_shielding_unit", 1);
	public static final ModuleRegistryObject<?> ELECTROLYTIC_BREATHING_UNIT = marker("electrolytic_breathing_unit", 4);
	public static final ModuleRegistryObject<?> INHALATION_PURIFICATION_UNIT = marker("inhalation_purification_unit", 1);
	public static final ModuleRegistryObject<?> VISION_ENHANCEMENT_UNIT = marker("vision_enhancement_unit", 4);
	public static final ModuleRegistryObject<?> DOSIMETER_UNIT = marker("dosimeter_unit", 1);
	public static final ModuleRegistryObject<?> GEIGER_UNIT = marker("geiger_unit", 1);
	public static final ModuleRegistryObject<ModuleGravitationalModulatingUnit> GRAVITATIONAL_MODULATING_UNIT = custom("gravitational_modulating_unit", m -> new ModuleGravitationalModulatingUnit(), 1);
	public static final ModuleRegistryObject<?> CHARGE_DISTRIBUTION_UNIT = marker("charge_distribution_unit", 1);
	public static final ModuleRegistryObject<ModuleElytraUnit> ELYTRA_UNIT = custom("elytra_unit", m -> new ModuleElytraUnit(), 1);
	public static final ModuleRegistryObject<?> LOCOMOTIVE_BOOSTING_UNIT = marker("locomotive_boosting_unit", 4);
	public static final ModuleRegistryObject<?> GYROSCOPIC_STABILIZATION_UNIT = marker("gyroscopic_stabilization_unit", 1);
	public static final ModuleRegistryObject<?> HYDROSTATIC_REPULSOR_UNIT = marker("hydrostatic_repulsor_unit", 4);
	public static final ModuleRegistryObject<?> MOTORIZED_SERVO_UNIT = marker("motorized_servo_unit", 5);
	public static final ModuleRegistryObject<?> HYDRAULIC_PROPULSION_UNIT = marker("hydraulic_propulsion_unit", 4);
	public static final ModuleRegistryObject<?> MAGNETIC_ATTRACTION_UNIT = marker("magnetic_attraction_unit", 4);
	public static final ModuleRegistryObject<?> FROST_WALKER_UNIT = marker("frost_walker_unit", 2);
	public static final ModuleRegistryObject<?> SOUL_SURFER_UNIT = marker("soul_surfer_unit", 2);

	private MekanismModules() {
	}

	/**
	 * Sets only the stack size, unlike Mekanism, whose module data also sets options such as
	 * rarity or exclusivity on some modules.
	 */
	private static ModuleRegistryObject<?> marker(String name, int maxStackSize) {
		return register(name, ModuleDataBuilder.marker(item(name)).maxStackSize(maxStackSize));
	}

	private static <MODULE extends ICustomModule<MODULE>> ModuleRegistryObject<MODULE> custom(String name, ModuleData.ModuleConstructor<MODULE> constructor, int maxStackSize) {
		return register(name, ModuleDataBuilder.custom(constructor, item(name)).maxStackSize(maxStackSize));
	}

	/** The module's item, as a holder bound once an item of that id is registered. */
	private static Holder<Item> item(String name) {
		return BuiltInRegistries.ITEM.getOrCreateHolder(ResourceKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(MekanismAPI.MEKANISM_MODID, "module_" + name)));
	}

	/**
	 * Registers at class load, unlike Mekanism, which uses a deferred register for modules.
	 */
	private static <MODULE extends ICustomModule<MODULE>> ModuleRegistryObject<MODULE> register(String name, ModuleDataBuilder<MODULE> builder) {
		ResourceKey<ModuleData<?>> key = ResourceKey.create(MekanismAPI.MODULE_REGISTRY_NAME, ResourceLocation.fromNamespaceAndPath(MekanismAPI.MEKANISM_MODID, name));
		MekanismAPI.MODULE_REGISTRY.register(key, new ModuleData<>(builder));
		return new ModuleRegistryObject<>(key);
	}
}
