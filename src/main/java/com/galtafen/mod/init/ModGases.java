/*
 * Registers sixteen Mekanism chemicals under the galtafen namespace through one deferred register,
 * whose registry key comes from the Mekanism API. Each is built from a fresh ChemicalBuilder with
 * only a tint set, so every other property keeps the builder's default. The tints are six-digit
 * RGB values, without the alpha byte that the ARGB fluid tints in ModFluids carry.
 * register(modEventBus) must attach the register before any supplier here is read.
 */
package com.galtafen.mod.init;

import java.util.function.Supplier;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Mekanism chemicals added by the mod; each differs only in its tint. */
public class ModGases {

    /**
     * The registry key comes from the Mekanism API. Ids become, for example,
     * galtafen:helium_3.
     */
    public static final DeferredRegister<Chemical> GASES =
        DeferredRegister.create(MekanismAPI.CHEMICAL_REGISTRY_NAME, "galtafen");

    /**
     * The lambda runs only when the chemical registry fires, so a new builder and Chemical are
     * created once, at that point, and not while the class loads.
     */
    public static final Supplier<Chemical> SODIUM_HYDROXIDE = GASES.register("sodium_hydroxide",
            () -> new Chemical(ChemicalBuilder.builder().tint(0xE8E8E8)));

    /**
     * The RGB here, F2C9FF, differs from the RGB part of ModFluids.LIQUID_HELIUM_3_TINT, C8F0FF,
     * so the gas and liquid forms are tinted differently.
     */
    public static final Supplier<Chemical> HELIUM_3 = GASES.register("helium_3",
            () -> new Chemical(ChemicalBuilder.builder().tint(0xF2C9FF)));
    public static final Supplier<Chemical> D_HE3_FUEL = GASES.register("d_he3_fuel",
            () -> new Chemical(ChemicalBuilder.builder().tint(0xE89CFF)));
    public static final Supplier<Chemical> HELIUM_4 = GASES.register("helium_4",
            () -> new Chemical(ChemicalBuilder.builder().tint(0xF4E6C8)));
    public static final Supplier<Chemical> HELIUM_MIXTURE = GASES.register("helium_mixture",
            () -> new Chemical(ChemicalBuilder.builder().tint(0xF4D8E8)));
    public static final Supplier<Chemical> TRICHLOROSILANE = GASES.register("trichlorosilane",
            () -> new Chemical(ChemicalBuilder.builder().tint(0xC8D0B8)));
    public static final Supplier<Chemical> SILICON_TETRAFLUORIDE = GASES.register("silicon_tetrafluoride",
            () -> new Chemical(ChemicalBuilder.builder().tint(0xD0D8E0)));
    public static final Supplier<Chemical> SILICON_28_TETRAFLUORIDE = GASES.register("silicon_28_tetrafluoride",
            () -> new Chemical(ChemicalBuilder.builder().tint(0x9CB8DC)));
    public static final Supplier<Chemical> CARBON_DIOXIDE = GASES.register("carbon_dioxide",
            () -> new Chemical(ChemicalBuilder.builder().tint(0xA9B1B8)));
    /**
     * 0x9FD8C8 is the same RGB as ModFluids.LIQUID_METHANE_TINT (0xFF9FD8C8) with the alpha byte
     * left off, so gaseous and liquid methane share a colour.
     */
    public static final Supplier<Chemical> METHANE = GASES.register("methane",
            () -> new Chemical(ChemicalBuilder.builder().tint(0x9FD8C8)));
    public static final Supplier<Chemical> COLTAN_FLUORIDE_SOLUTION = GASES.register("coltan_fluoride_solution",
            () -> new Chemical(ChemicalBuilder.builder().tint(0x6A6478)));
    public static final Supplier<Chemical> NIOBIUM_FLUORIDE_SOLUTION = GASES.register("niobium_fluoride_solution",
            () -> new Chemical(ChemicalBuilder.builder().tint(0x8FA8C8)));
    /**
     * Unlike methane, this tint (C8DCF0) does not match the RGB part of
     * ModFluids.LIQUID_NITROGEN_TINT, which is E6F4FF.
     */
    public static final Supplier<Chemical> NITROGEN = GASES.register("nitrogen",
            () -> new Chemical(ChemicalBuilder.builder().tint(0xC8DCF0)));
    public static final Supplier<Chemical> ARGON = GASES.register("argon",
            () -> new Chemical(ChemicalBuilder.builder().tint(0xC8A0F0)));
    public static final Supplier<Chemical> AMMONIA = GASES.register("ammonia",
            () -> new Chemical(ChemicalBuilder.builder().tint(0xD8E8D0)));
    public static final Supplier<Chemical> NIOBIUM_HYDROXIDE = GASES.register("niobium_hydroxide",
            () -> new Chemical(ChemicalBuilder.builder().tint(0xE0E4EC)));            // slate blue-grey

    /**
     * Call this once during mod construction. No chemical supplier above resolves until the
     * register has fired.
     */
    public static void register(IEventBus modEventBus) {
        GASES.register(modEventBus);
    }
}
