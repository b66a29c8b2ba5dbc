/*
 * Builds a fixed set of ore-processing metals at class initialization, and each one registers its
 * generated items and two slurry chemicals through ModItems.ITEMS and ModGases.GASES as a side
 * effect. The static fields therefore must be initialized, which is what init() forces, before
 * those deferred registers reach registration. Otherwise none of the derived items or slurries
 * would exist.
 */
package com.galtafen.mod.init;

import java.util.List;
import java.util.function.Supplier;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Ore processing metals. Each metal ties its normal and deepslate ore blocks and raw item to a dust, four
 * processing-stage items, and dirty and clean slurry chemicals.
 */
public final class ModOreProcessing {
    /**
     * Holder class only; all state lives in the static Metal constants.
     */
    private ModOreProcessing() {}

    /**
     * The name drives every derived registry id, and tint colours both slurries of the metal.
     */
    public record Metal(String name, int tint,
                        Supplier<Block> ore,
                        Supplier<Block> deepslateOre,
                        Supplier<Item> raw,
                        Supplier<Item> dust,
                        Supplier<Item> dirtyDust,
                        Supplier<Item> clump,
                        Supplier<Item> shard,
                        Supplier<Item> crystal,
                        Supplier<Chemical> dirtySlurry,
                        Supplier<Chemical> cleanSlurry) {
        /**
         * Returns an immutable list in stage order (dirty dust, clump, shard, crystal). The dust
         * and raw item are left out.
         */
        public java.util.List<Supplier<Item>> processingItems() {
            return java.util.List.of(dirtyDust, clump, shard, crystal);
        }
    }

    /**
     * A null dust makes metal() register a new "silver_dust" item.
     */
    public static final Metal SILVER = metal("silver", 0xC9D2DC,
            ModBlocks.SILVER_ORE, ModBlocks.DEEPSLATE_SILVER_ORE, ModItems.RAW_SILVER, null);
    public static final Metal PLATINUM = metal("platinum", 0xB4C8CC,
            ModBlocks.PLATINUM_ORE, ModBlocks.DEEPSLATE_PLATINUM_ORE, ModItems.RAW_PLATINUM, null);
    public static final Metal TUNGSTEN = metal("tungsten", 0x7A7672,
            ModBlocks.TUNGSTEN_ORE, ModBlocks.DEEPSLATE_TUNGSTEN_ORE, ModItems.RAW_TUNGSTEN, null);

    public static final Metal TITANIUM = metal("titanium", 0x9C9CB4,
            ModBlocks.TITANIUM_ORE, ModBlocks.DEEPSLATE_TITANIUM_ORE, ModItems.RAW_TITANIUM, null);

    // Bauxite reuses its existing dust item instead of registering a new one.
    public static final Metal BAUXITE = metal("bauxite", 0xB2643C,
            ModBlocks.BAUXITE_ORE, ModBlocks.DEEPSLATE_BAUXITE_ORE, ModItems.RAW_BAUXITE, ModItems.BAUXITE_DUST);

    /**
     * List.of rejects null elements, so every constant above must already be built when this line
     * runs; it sits last in declaration order for that reason.
     */
    public static final java.util.List<Metal> METALS = java.util.List.of(SILVER, PLATINUM, TUNGSTEN, TITANIUM, BAUXITE);

    /**
     * Deliberately empty: calling it only triggers class loading, which runs all the registrations
     * above.
     */
    public static void init() {}

    private static Metal metal(String name, int tint, Supplier<Block> ore, Supplier<Block> deepslateOre,
                               Supplier<Item> raw, Supplier<Item> dust) {
        // For "tungsten" this registers tungsten_dust, dirty_tungsten_dust, tungsten_clump,
        // tungsten_shard, tungsten_crystal and the chemicals dirty_tungsten and clean_tungsten.
        // Both slurries point at the ore tag c:ores/tungsten.
        return new Metal(name, tint, ore, deepslateOre, raw,
                dust != null ? dust : item(name + "_dust"),
                item("dirty_" + name + "_dust"),
                item(name + "_clump"),
                item(name + "_shard"),
                item(name + "_crystal"),
                ModGases.GASES.register("dirty_" + name, () -> new Chemical(
                        ChemicalBuilder.dirtySlurry().tint(tint)
                                .ore(ResourceLocation.fromNamespaceAndPath("c", "ores/" + name)))),
                ModGases.GASES.register("clean_" + name, () -> new Chemical(
                        ChemicalBuilder.cleanSlurry().tint(tint)
                                .ore(ResourceLocation.fromNamespaceAndPath("c", "ores/" + name)))));
    }

    private static Supplier<Item> item(String name) {
        // Plain items with default properties and no extra behaviour.
        return ModItems.ITEMS.register(name, () -> new Item(new Item.Properties()));
    }
}
