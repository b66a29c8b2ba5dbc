/*
 * Declares the mod's Mekanism gear module types as deferred registry entries whose ModuleData is
 * built only when the module registry fires. Each supplier reads its item holder from ModItems
 * inside the lambda, so ModItems is touched when the module is built rather than when this class
 * loads. Every entry except the plasma grenade unit is a marker module that carries no behaviour
 * class of its own. The DeferredHolder fields stay unresolved until register has attached the
 * register and registration has run.
 */
package com.galtafen.mod.init;

import com.galtafen.mod.weapon.PlasmaGrenadeUnit;

import mekanism.api.MekanismAPI;
import mekanism.api.gear.ModuleData;
import mekanism.api.gear.config.ModuleBooleanConfig;

import net.minecraft.core.Holder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Mekanism gear modules.
 *
 * <p>Each entry is a {@link ModuleData} backed by {@link ModuleData.ModuleDataBuilder#marker marker}
 * data, tied to its matching module item. The exception is {@link #PLASMA_GRENADE_UNIT}, which uses a
 * custom module class and carries a boolean config for breaking blocks.
 */
public class ModModules {
    /**
     * Entries exist only after register() attaches this to the mod event bus. The namespace must
     * stay "galtafen", or every saved module id changes.
     */
    public static final DeferredRegister<ModuleData<?>> MODULES =
            DeferredRegister.create(MekanismAPI.MODULE_REGISTRY_NAME, "galtafen");

    /**
     * Setting maxStackSize to 4 caps how many copies of this module one piece of gear can hold.
     * The raw Holder cast drops the generic type, so the item holder's declared type need not
     * match the builder's parameter.
     */
    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> THERMAL_REGULATION_UNIT = MODULES.register("thermal_regulation_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_THERMAL_REGULATION).maxStackSize(4)));

    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> PRESSURE_REINFORCEMENT_UNIT = MODULES.register("pressure_reinforcement_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_PRESSURE_REINFORCEMENT).maxStackSize(4)));

    /**
     * This entry and the CO2 scrubber unit allow only 2 stacked copies, lower than the 4 used by
     * the thermal and pressure units.
     */
    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> EXTENDED_TANK_UNIT = MODULES.register("extended_tank_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_EXTENDED_TANK).maxStackSize(2)));

    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> CO2_SCRUBBER_UNIT = MODULES.register("co2_scrubber_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_CO2_SCRUBBER).maxStackSize(2)));

    /**
     * No maxStackSize call is made here, so the builder's default install limit applies to this
     * module.
     */
    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> VENUS_SHIELD_UNIT = MODULES.register("venus_shield_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_VENUS_SHIELD)));

    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> PRECURSOR_SHIELD_UNIT = MODULES.register("precursor_shield_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_PRECURSOR_SHIELD)));

    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> AUTO_FIRE_UNIT = MODULES.register("auto_fire_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_AUTO_FIRE)));

    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> CAPACITOR_DISCHARGE_UNIT = MODULES.register("capacitor_discharge_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_CAPACITOR_DISCHARGE)));

    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> SCATTER_LENS_UNIT = MODULES.register("scatter_lens_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_SCATTER_LENS)));

    /**
     * The beam amplifier and heat sink units stack to 4 like the suit units above, while the other
     * weapon markers keep the default limit.
     */
    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> BEAM_AMPLIFIER_UNIT = MODULES.register("beam_amplifier_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_BEAM_AMPLIFIER).maxStackSize(4)));

    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> HEAT_SINK_UNIT = MODULES.register("heat_sink_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_HEAT_SINK).maxStackSize(4)));

    // Custom module class with a block-breaking toggle, off by default.
    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> PLASMA_GRENADE_UNIT = MODULES.register("plasma_grenade_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.custom(PlasmaGrenadeUnit::new, (Holder) ModItems.MODULE_PLASMA_GRENADE)
                    .addConfig(ModuleBooleanConfig.create(PlasmaGrenadeUnit.BREAK_BLOCKS, false))));

    /**
     * Markers from here on follow the same pattern. Each module id pairs with exactly one ModItems
     * holder, so adding a module here means adding its item there too.
     */
    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> TESLA_ARC_UNIT = MODULES.register("tesla_arc_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_TESLA_ARC)));

    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> RICOCHET_UNIT = MODULES.register("ricochet_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_RICOCHET)));

    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> CUTTING_BEAM_UNIT = MODULES.register("cutting_beam_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_CUTTING_BEAM)));

    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> SCOPE_UNIT = MODULES.register("scope_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_SCOPE)));

    public static final DeferredHolder<ModuleData<?>, ModuleData<?>> INCENDIARY_LENS_UNIT = MODULES.register("incendiary_lens_unit",
            () -> new ModuleData(ModuleData.ModuleDataBuilder.marker((Holder) ModItems.MODULE_INCENDIARY_LENS)));

    /**
     * This must be called on the mod event bus while the mod is being constructed. A call made
     * later, after registries are built, would leave every holder above empty.
     */
    public static void register(IEventBus modEventBus) {
        MODULES.register(modEventBus);
    }
}
