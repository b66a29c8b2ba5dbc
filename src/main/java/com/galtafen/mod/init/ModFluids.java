/*
 * Registers three cryogenic fluids under the galtafen namespace. Each is a FluidType in
 * FLUID_TYPES plus a source and a flowing fluid in FLUIDS. Both fluids of a set build their own
 * Properties from a helper that names all three suppliers of that set, so the set refers to itself
 * only through suppliers, and those are resolved after the static fields are assigned. The ARGB
 * tint constants are only stored here for other code to read; nothing in this class applies them.
 */
package com.galtafen.mod.init;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Cryogenic fluids. Each is a {@link BaseFlowingFluid} Source + Flowing pair backed by a
 * {@link FluidType}, registered into the two DeferredRegisters below.
 */
public class ModFluids {

    /**
     * Holds the physical side of each fluid (density, viscosity, temperature, swim and drown
     * flags), apart from the Fluid registry that holds the source and flowing forms.
     */
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "galtafen");
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.FLUID, "galtafen");

    // -----------------------------------------------------------------------
    // Liquid Methane
    // -----------------------------------------------------------------------

    /** ARGB tint. */
    public static final int LIQUID_METHANE_TINT = 0xFF9FD8C8;

    /**
     * Density 422, viscosity 120 and temperature 111 go straight into the type's properties.
     * canSwim and canDrown are both false, so entities can't swim in it and don't drown in it.
     */
    public static final Supplier<FluidType> LIQUID_METHANE_TYPE = FLUID_TYPES.register("liquid_methane",
            () -> new FluidType(FluidType.Properties.create()
                    .descriptionId("fluid.galtafen.liquid_methane")
                    .density(422).viscosity(120).temperature(111)
                    .canSwim(false).canDrown(false)));

    /**
     * The source and flowing forms each call liquidMethane() for a fresh Properties object, and
     * both point at the same three suppliers, which links them as one pair.
     */
    public static final Supplier<BaseFlowingFluid.Source> LIQUID_METHANE = FLUIDS.register("liquid_methane",
            () -> new BaseFlowingFluid.Source(liquidMethane()));
    public static final Supplier<BaseFlowingFluid.Flowing> FLOWING_LIQUID_METHANE = FLUIDS.register("flowing_liquid_methane",
            () -> new BaseFlowingFluid.Flowing(liquidMethane()));

    /**
     * Only the register lambdas call this, and they run after class initialisation. By then
     * LIQUID_METHANE and FLOWING_LIQUID_METHANE are assigned; calling it while the static fields
     * were still being set could pass null suppliers.
     */
    private static BaseFlowingFluid.Properties liquidMethane() {
        return new BaseFlowingFluid.Properties(LIQUID_METHANE_TYPE, LIQUID_METHANE, FLOWING_LIQUID_METHANE);
    }

    // -----------------------------------------------------------------------
    // Liquid Helium-3
    // -----------------------------------------------------------------------

    /** ARGB tint. */
    public static final int LIQUID_HELIUM_3_TINT = 0xFFC8F0FF;

    /**
     * Same layout as methane. With density 59 and viscosity 3 it is the lightest and thinnest of
     * the three fluids, at temperature 3.
     */
    public static final Supplier<FluidType> LIQUID_HELIUM_3_TYPE = FLUID_TYPES.register("liquid_helium_3",
            () -> new FluidType(FluidType.Properties.create()
                    .descriptionId("fluid.galtafen.liquid_helium_3")
                    .density(59).viscosity(3).temperature(3)
                    .canSwim(false).canDrown(false)));

    public static final Supplier<BaseFlowingFluid.Source> LIQUID_HELIUM_3 = FLUIDS.register("liquid_helium_3",
            () -> new BaseFlowingFluid.Source(liquidHelium3()));
    public static final Supplier<BaseFlowingFluid.Flowing> FLOWING_LIQUID_HELIUM_3 = FLUIDS.register("flowing_liquid_helium_3",
            () -> new BaseFlowingFluid.Flowing(liquidHelium3()));

    /**
     * Same pattern as liquidMethane(): call it only from the register lambdas, once all three
     * helium-3 fields are set.
     */
    private static BaseFlowingFluid.Properties liquidHelium3() {
        return new BaseFlowingFluid.Properties(LIQUID_HELIUM_3_TYPE, LIQUID_HELIUM_3, FLOWING_LIQUID_HELIUM_3);
    }

    // -----------------------------------------------------------------------
    // Liquid Nitrogen
    // -----------------------------------------------------------------------

    /** ARGB tint. */
    public static final int LIQUID_NITROGEN_TINT = 0xFFE6F4FF;

    /**
     * At density 808 and viscosity 160 it is the densest and most viscous of the three, at
     * temperature 77.
     */
    public static final Supplier<FluidType> LIQUID_NITROGEN_TYPE = FLUID_TYPES.register("liquid_nitrogen",
            () -> new FluidType(FluidType.Properties.create()
                    .descriptionId("fluid.galtafen.liquid_nitrogen")
                    .density(808).viscosity(160).temperature(77)
                    .canSwim(false).canDrown(false)));

    public static final Supplier<BaseFlowingFluid.Source> LIQUID_NITROGEN = FLUIDS.register("liquid_nitrogen",
            () -> new BaseFlowingFluid.Source(liquidNitrogen()));
    public static final Supplier<BaseFlowingFluid.Flowing> FLOWING_LIQUID_NITROGEN = FLUIDS.register("flowing_liquid_nitrogen",
            () -> new BaseFlowingFluid.Flowing(liquidNitrogen()));

    private static BaseFlowingFluid.Properties liquidNitrogen() {
        return new BaseFlowingFluid.Properties(LIQUID_NITROGEN_TYPE, LIQUID_NITROGEN, FLOWING_LIQUID_NITROGEN);
    }

    /** Registers both DeferredRegisters on the given mod event bus. */
    public static void register(IEventBus modBus) {
        // Attach both registers. Every source and flowing fluid gets its FluidType through a
        // supplier from FLUID_TYPES, so registering FLUIDS alone would leave those suppliers
        // unbound.
        FLUID_TYPES.register(modBus);
        FLUIDS.register(modBus);
    }
}
