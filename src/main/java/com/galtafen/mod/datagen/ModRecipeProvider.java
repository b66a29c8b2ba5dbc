/*
 * Generates the mod's recipe data during data generation. buildRecipes pushes every recipe into
 * the RecipeOutput it is handed, in one of two ways. Some go through vanilla builders (shaped,
 * shapeless, smelting, blasting, special). Others are the mod's own FabricatingRecipe,
 * PressingRecipe and VacuumArcRecipe objects, passed straight to accept with no unlock
 * advancement. Small static helpers prefix short names with the galtafen namespace and a
 * per-machine subfolder, and capture repeated recipe shapes such as 3x3 compression, one-to-nine
 * splitting, two-ingot wires and arc recycling. Three other classes add more recipes to the same
 * output, so every id written there must be unique, since the vanilla provider fails the run on a
 * duplicate id.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModFluids;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.init.ModOreProcessing;
import com.galtafen.mod.recipe.FabricatingRecipe;
import com.galtafen.mod.recipe.PressingRecipe;
import com.galtafen.mod.recipe.VacuumArcRecipe;
import com.galtafen.mod.suit.SuitAccentDyeRecipe;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismItems;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.data.recipes.SimpleCookingRecipeBuilder;
import net.minecraft.data.recipes.SpecialRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.conditions.FalseCondition;
import net.neoforged.neoforge.fluids.FluidStack;

public class ModRecipeProvider extends RecipeProvider {

    /**
     * Both arguments go unchanged to RecipeProvider, which later calls buildRecipes with the
     * output that turns each accepted recipe into a file.
     */
    public ModRecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries);
    }

    @Override
    protected void buildRecipes(RecipeOutput consumer) {
        // A special recipe carries no ingredients or result of its own. The builder only records
        // that the game should construct a SuitAccentDyeRecipe from its crafting category, so all
        // matching and output logic lives in that class.
        SpecialRecipeBuilder.special(SuitAccentDyeRecipe::new).save(consumer, id("suit_accent_dye"));

        // These two ids are in the mekanism namespace, not galtafen, so the written files sit at
        // the same ids as that mod's teleporter recipes. disable explains how they are kept from
        // loading.
        disable(consumer, ResourceLocation.fromNamespaceAndPath("mekanism", "teleporter"));
        disable(consumer, ResourceLocation.fromNamespaceAndPath("mekanism", "portable_teleporter"));

        // Each of the five metals gets the same four recipes: nine ingots to a block, nine nuggets
        // to an ingot, and one block or one ingot back into nine. For titanium the ids are
        // titanium_block, titanium_ingot_from_nuggets, titanium_ingot_from_titanium_block and
        // titanium_nugget. The two recipes that produce an ingot need distinct names, or they
        // would collide.
        compress(consumer, RecipeCategory.BUILDING_BLOCKS, ModBlocks.TITANIUM_BLOCK.get(), ModItems.TITANIUM_INGOT.get(), "titanium_block");
        compress(consumer, RecipeCategory.MISC, ModItems.TITANIUM_INGOT.get(), ModItems.TITANIUM_NUGGET.get(), "titanium_ingot_from_nuggets");
        decompress(consumer, RecipeCategory.MISC, ModItems.TITANIUM_INGOT.get(), ModBlocks.TITANIUM_BLOCK.get(), "titanium_ingot_from_titanium_block");
        decompress(consumer, RecipeCategory.MISC, ModItems.TITANIUM_NUGGET.get(), ModItems.TITANIUM_INGOT.get(), "titanium_nugget");
        compress(consumer, RecipeCategory.BUILDING_BLOCKS, ModBlocks.SILVER_BLOCK.get(), ModItems.SILVER_INGOT.get(), "silver_block");
        compress(consumer, RecipeCategory.MISC, ModItems.SILVER_INGOT.get(), ModItems.SILVER_NUGGET.get(), "silver_ingot_from_nuggets");
        decompress(consumer, RecipeCategory.MISC, ModItems.SILVER_INGOT.get(), ModBlocks.SILVER_BLOCK.get(), "silver_ingot_from_silver_block");
        decompress(consumer, RecipeCategory.MISC, ModItems.SILVER_NUGGET.get(), ModItems.SILVER_INGOT.get(), "silver_nugget");
        compress(consumer, RecipeCategory.BUILDING_BLOCKS, ModBlocks.PLATINUM_BLOCK.get(), ModItems.PLATINUM_INGOT.get(), "platinum_block");
        compress(consumer, RecipeCategory.MISC, ModItems.PLATINUM_INGOT.get(), ModItems.PLATINUM_NUGGET.get(), "platinum_ingot_from_nuggets");
        decompress(consumer, RecipeCategory.MISC, ModItems.PLATINUM_INGOT.get(), ModBlocks.PLATINUM_BLOCK.get(), "platinum_ingot_from_platinum_block");
        decompress(consumer, RecipeCategory.MISC, ModItems.PLATINUM_NUGGET.get(), ModItems.PLATINUM_INGOT.get(), "platinum_nugget");
        compress(consumer, RecipeCategory.BUILDING_BLOCKS, ModBlocks.TUNGSTEN_BLOCK.get(), ModItems.TUNGSTEN_INGOT.get(), "tungsten_block");
        compress(consumer, RecipeCategory.MISC, ModItems.TUNGSTEN_INGOT.get(), ModItems.TUNGSTEN_NUGGET.get(), "tungsten_ingot_from_nuggets");
        decompress(consumer, RecipeCategory.MISC, ModItems.TUNGSTEN_INGOT.get(), ModBlocks.TUNGSTEN_BLOCK.get(), "tungsten_ingot_from_tungsten_block");
        decompress(consumer, RecipeCategory.MISC, ModItems.TUNGSTEN_NUGGET.get(), ModItems.TUNGSTEN_INGOT.get(), "tungsten_nugget");
        compress(consumer, RecipeCategory.BUILDING_BLOCKS, ModBlocks.ALUMINUM_BLOCK.get(), ModItems.ALUMINUM_INGOT.get(), "aluminum_block");
        compress(consumer, RecipeCategory.MISC, ModItems.ALUMINUM_INGOT.get(), ModItems.ALUMINUM_NUGGET.get(), "aluminum_ingot_from_nuggets");
        decompress(consumer, RecipeCategory.MISC, ModItems.ALUMINUM_INGOT.get(), ModBlocks.ALUMINUM_BLOCK.get(), "aluminum_ingot_from_aluminum_block");
        decompress(consumer, RecipeCategory.MISC, ModItems.ALUMINUM_NUGGET.get(), ModItems.ALUMINUM_INGOT.get(), "aluminum_nugget");

        // Galtafen-native smelt/blast routes to silver ingots.
        smeltAndBlast(consumer, ModItems.SILVER_INGOT.get(), ModItems.RAW_SILVER.get(), "silver_ingot_from_raw_silver");
        // Each smeltAndBlast call writes two recipes, so the four silver inputs here yield eight
        // ids, ending in _smelting or _blasting. Silver has no vacuum-arc ore route further down,
        // so these furnace recipes are its only shown path from ore, raw ore or dust to an ingot.
        smeltAndBlast(consumer, ModItems.SILVER_INGOT.get(), ModOreProcessing.SILVER.dust().get(), "silver_ingot_from_silver_dust");
        smeltAndBlast(consumer, ModItems.SILVER_INGOT.get(), ModItems.SILVER_ORE_ITEM.get(), "silver_ingot_from_silver_ore");
        smeltAndBlast(consumer, ModItems.SILVER_INGOT.get(), ModItems.DEEPSLATE_SILVER_ORE_ITEM.get(), "silver_ingot_from_deepslate_silver_ore");

        // --- Corroded Alien Alloy crude smelt/blast route ---
        // A furnace/blast pass recovers 3 titanium nuggets per corroded alloy.
        consumer.accept(id("titanium_nuggets_from_corroded_alien_alloy_smelting"), new SmeltingRecipe(
                "", CookingBookCategory.MISC, Ingredient.of(ModItems.CORRODED_ALIEN_ALLOY.get()), new ItemStack(ModItems.TITANIUM_NUGGET.get(), 3), 0.5F, 200
        ), null);
        // This is built as a raw BlastingRecipe rather than through the cooking builder. The empty
        // string is the recipe group and the null third argument means no unlock advancement is
        // written. It gives the same 3 nuggets and 0.5 experience as the furnace version in half
        // the time, 100 ticks against 200.
        consumer.accept(id("titanium_nuggets_from_corroded_alien_alloy_blasting"), new BlastingRecipe(
                "", CookingBookCategory.MISC, Ingredient.of(ModItems.CORRODED_ALIEN_ALLOY.get()), new ItemStack(ModItems.TITANIUM_NUGGET.get(), 3), 0.5F, 100
        ), null);

        // --- Mekanism ultimate-circuit crafting spine ---
        wire(consumer, ModItems.GOLD_WIRE.get(), Items.GOLD_INGOT);
        // Silver wire depends on silver ingots from the compression and smelting recipes above.
        // Gold wire uses the vanilla gold ingot, so it is available first.
        wire(consumer, ModItems.SILVER_WIRE.get(), ModItems.SILVER_INGOT.get());

        // This is a one-to-one conversion from the energy port block to the item port, saved under
        // an explicit id rather than the default id derived from the item port's registry name.
        ShapelessRecipeBuilder.shapeless(RecipeCategory.BUILDING_BLOCKS, ModBlocks.MINE_ITEM_PORT.get())
                .requires(ModBlocks.MINE_ENERGY_PORT.get())
                .unlockedBy(getHasName(ModBlocks.MINE_ENERGY_PORT.get()), has(ModBlocks.MINE_ENERGY_PORT.get()))
                .save(consumer, id("mine_port_from_legacy"));
        // Saved with no id, so the builder derives the id from the result block's registry name. A
        // second recipe for this block would need its own explicit id to avoid a clash.
        ShapelessRecipeBuilder.shapeless(RecipeCategory.BUILDING_BLOCKS, ModBlocks.VENUS_MAGMA_BLOCK.get())
                .requires(ModBlocks.VENUS_BASALT.get()).requires(Items.MAGMA_CREAM)
                .unlockedBy(getHasName(ModBlocks.VENUS_BASALT.get()), has(ModBlocks.VENUS_BASALT.get()))
                .save(consumer);

        // Four gold wires at the corners, four ultimate control circuits on the edges and an HDPE
        // sheet in the centre make one computing circuit. The machine recipes below and the first
        // fabricating circuit tier all consume this item.
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, ModItems.COMPUTING_CIRCUIT.get())
                .pattern("GUG")
                .pattern("UHU")
                .pattern("GUG")
                .define('G', ModItems.GOLD_WIRE.get())
                .define('U', MekanismItems.ULTIMATE_CONTROL_CIRCUIT)
                .define('H', MekanismItems.HDPE_SHEET)
                .unlockedBy(getHasName(MekanismItems.ULTIMATE_CONTROL_CIRCUIT), has(MekanismItems.ULTIMATE_CONTROL_CIRCUIT))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", "computing_circuit"));

        // The main computer takes two computing circuits, two silver wires, two steel casings, a
        // tinted glass, a spyglass and a dictionary. It unlocks once the player holds a computing
        // circuit.
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, ModBlocks.MAIN_COMPUTER.get())
                .pattern("SGS")
                .pattern("CDC")
                .pattern("KPK")
                .define('S', ModItems.SILVER_WIRE.get())
                .define('G', Items.TINTED_GLASS)
                .define('C', ModItems.COMPUTING_CIRCUIT.get())
                .define('D', MekanismItems.DICTIONARY)
                .define('P', Items.SPYGLASS)
                .define('K', MekanismBlocks.STEEL_CASING)
                .unlockedBy(getHasName(ModItems.COMPUTING_CIRCUIT.get()), has(ModItems.COMPUTING_CIRCUIT.get()))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", "main_computer"));

        // The fabrication unit needs titanium plates, and those are produced only by the pressing
        // recipes further down. The industrial press recipe needs no plates, so the press has to
        // be built before this unit.
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, ModBlocks.FABRICATION_UNIT.get())
                .pattern("TUT")
                .pattern("PCP")
                .pattern("TWT")
                .define('T', ModItems.TITANIUM_PLATE.get())
                .define('U', ModItems.COMPUTING_CIRCUIT.get())
                .define('P', Items.PISTON)
                .define('C', MekanismBlocks.STEEL_CASING)
                .define('W', ModItems.SILVER_WIRE.get())
                .unlockedBy(getHasName(ModItems.TITANIUM_PLATE.get()), has(ModItems.TITANIUM_PLATE.get()))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", "fabrication_unit"));

        // Only two rows are defined, so this recipe fits in any two adjacent rows of the crafting
        // grid. Four aluminum plates surround the circuit and the QIO importer.
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, ModBlocks.QIO_MACHINE_LINK.get())
                .pattern("AUA")
                .pattern("AIA")
                .define('A', ModItems.ALUMINUM_PLATE.get())
                .define('U', ModItems.COMPUTING_CIRCUIT.get())
                .define('I', MekanismBlocks.QIO_IMPORTER)
                .unlockedBy(getHasName(ModItems.COMPUTING_CIRCUIT.get()), has(ModItems.COMPUTING_CIRCUIT.get()))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", "qio_machine_link"));

        // === machines & components (fabrication unit and crafting grid) ===
        fabricating(consumer, ModBlocks.TITANIUM_CASING.get(), 1, 100, 40, "titanium_casing",
                part(ModItems.TITANIUM_INGOT.get(), 5), part(Items.GLASS, 5), part(ModItems.PLATINUM_INGOT.get(), 1));
        // No plate appears in this recipe, only steel casings, silver wire, pistons and aluminum
        // ingots. That keeps it reachable before any pressing recipe can run.
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, ModBlocks.INDUSTRIAL_PRESS.get())
                .pattern("SLS").pattern("APA").pattern("SLS")
                .define('S', MekanismBlocks.STEEL_CASING).define('L', ModItems.SILVER_WIRE.get())
                .define('P', Items.PISTON).define('A', ModItems.ALUMINUM_INGOT.get())
                .unlockedBy(getHasName(ModItems.ALUMINUM_INGOT.get()), has(ModItems.ALUMINUM_INGOT.get()))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", "industrial_press"));
        // The furnace frame uses aluminum plates, so it becomes craftable only after the
        // industrial press has pressed aluminum ingots.
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, ModBlocks.VACUUM_ARC_FURNACE.get())
                .pattern("AAA").pattern("AGA").pattern("SCS")
                .define('A', ModItems.ALUMINUM_PLATE.get()).define('G', MekanismBlocks.STRUCTURAL_GLASS)
                .define('S', ModItems.SILVER_WIRE.get()).define('C', MekanismBlocks.STEEL_CASING)
                .unlockedBy(getHasName(ModItems.ALUMINUM_PLATE.get()), has(ModItems.ALUMINUM_PLATE.get()))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", "vacuum_arc_furnace"));
        // This unlocks on holding the rotary condensentrator rather than on any mod item, because
        // the condensentrator is one of its ingredients.
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, ModBlocks.AIR_SEPARATION_UNIT.get())
                .pattern("ATA").pattern("CSC").pattern("ARA")
                .define('A', ModItems.ALUMINUM_PLATE.get()).define('T', MekanismBlocks.BASIC_CHEMICAL_TANK)
                .define('C', MekanismItems.ADVANCED_CONTROL_CIRCUIT).define('S', MekanismBlocks.STEEL_CASING)
                .define('R', MekanismBlocks.ROTARY_CONDENSENTRATOR)
                .unlockedBy(getHasName(MekanismBlocks.ROTARY_CONDENSENTRATOR), has(MekanismBlocks.ROTARY_CONDENSENTRATOR))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", "air_separation_unit"));
        // The fabricating arguments run result, result count, time, fePerTick, id name and then
        // the parts. The circuit tiers chain one into the next: an AI circuit needs 4 ATX
        // circuits, each ATX needs 3 AT, each AT needs 2 XT, and each XT needs 1 computing
        // circuit. One AI circuit therefore consumes 24 computing circuits, which is 96 ultimate
        // control circuits.
        fabricating(consumer, ModItems.XT_COMPUTING_CIRCUIT.get(), 1, 200, 60, "xt_computing_circuit",
                part(ModItems.SILICON_WAFER.get(), 5), part(ModItems.GOLD_PLATE.get(), 2), part(ModItems.GOLD_WIRE.get(), 2),
                part(ModItems.COMPUTING_CIRCUIT.get(), 1));
        // The antenna consumes one XT circuit along with 20 aluminum plates, 5 titanium plates and
        // 15 wires in total.
        fabricating(consumer, ModBlocks.SPACE_OBSERVATION_ANTENNA.get(), 1, 600, 120, "space_observation_antenna",
                part(ModItems.ALUMINUM_PLATE.get(), 20), part(ModItems.TITANIUM_PLATE.get(), 5), part(ModItems.SILVER_WIRE.get(), 10),
                part(ModItems.GOLD_WIRE.get(), 5), part(ModItems.XT_COMPUTING_CIRCUIT.get(), 1));
        // Each AT circuit consumes two XT circuits, so the AT tier costs double the computing
        // circuits of XT.
        fabricating(consumer, ModItems.AT_COMPUTING_CIRCUIT.get(), 1, 300, 80, "at_computing_circuit",
                part(ModItems.SILICON_WAFER.get(), 10), part(ModItems.SILVER_WIRE.get(), 5), part(ModItems.PLATINUM_PLATE.get(), 2),
                part(ModItems.XT_COMPUTING_CIRCUIT.get(), 2));
        // Three AT circuits go into every ATX circuit, together with 20 silicon wafers, 5 gold
        // wires and 2 tungsten plates.
        fabricating(consumer, ModItems.ATX_COMPUTING_CIRCUIT.get(), 1, 400, 120, "atx_computing_circuit",
                part(ModItems.SILICON_WAFER.get(), 20), part(ModItems.GOLD_WIRE.get(), 5), part(ModItems.TUNGSTEN_PLATE.get(), 2),
                part(ModItems.AT_COMPUTING_CIRCUIT.get(), 3));
        // This is the top circuit tier. Its 4 ATX circuits and 16 tantalum capacitors make it the
        // costliest circuit recipe in this class.
        fabricating(consumer, ModItems.AI_COMPUTING_CIRCUIT.get(), 1, 600, 200, "ai_computing_circuit",
                part(ModItems.SILICON_WAFER.get(), 50), part(ModItems.PLATINUM_PLATE.get(), 5), part(ModItems.TITANIUM_PLATE.get(), 5),
                part(ModItems.TANTALUM_CAPACITOR.get(), 16), part(ModItems.ATX_COMPUTING_CIRCUIT.get(), 4));
        // --- endgame nanite chain ---
        fabricating(consumer, ModItems.PRECURSOR_ALLOY.get(), 8, 600, 400, "precursor_alloy",
                part(ModItems.QUASICRYSTAL.get(), 1), part(ModItems.TUNGSTEN_PLATE.get(), 8),
                part(ModItems.PLATINUM_PLATE.get(), 8), part(MekanismItems.ATOMIC_ALLOY.get(), 8));
        // Each run yields 8 nanites from 2 precursor alloy. A precursor alloy run yields 8 alloy
        // from one quasicrystal, so one quasicrystal feeds four nanite runs, or 32 nanites.
        fabricating(consumer, ModItems.NANITES.get(), 8, 800, 600, "nanites",
                part(ModItems.PRECURSOR_ALLOY.get(), 2), part(ModItems.SILICON_WAFER.get(), 1),
                part(ModItems.GOLD_WIRE.get(), 2), part(ModItems.XT_COMPUTING_CIRCUIT.get(), 1));
        // --- particle accelerator ---
        fabricating(consumer, ModBlocks.SILO_CASING.get(), 8, 200, 80, "silo_casing",
                part(ModBlocks.TITANIUM_CASING.get(), 1), part(ModItems.TITANIUM_PLATE.get(), 8));
        // The accelerator controller block takes 8 AI computing circuits. By the tier arithmetic
        // above, that is 192 computing circuits in all.
        fabricating(consumer, ModBlocks.PARTICLE_ACCELERATOR.get(), 1, 1200, 800, "particle_accelerator",
                part(ModBlocks.TITANIUM_CASING.get(), 4), part(ModItems.PRECURSOR_ALLOY.get(), 8),
                part(ModItems.SUPERCONDUCTING_COAX.get(), 16), part(ModItems.AI_COMPUTING_CIRCUIT.get(), 8));
        // --- accelerator parts + rectenna ---
        fabricating(consumer, ModBlocks.ACCELERATOR_CASING.get(), 32, 300, 200, "accelerator_casing",
                part(ModItems.TITANIUM_PLATE.get(), 8), part(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 4));
        // Cladding comes 64 per run. The port below uses 1 cladding and the light recipe uses 8
        // cladding for 8 lights, so both cost one cladding per output block.
        fabricating(consumer, ModBlocks.ACCELERATOR_CLADDING.get(), 64, 300, 200, "accelerator_cladding",
                part(ModItems.TITANIUM_PLATE.get(), 16), part(ModItems.PRECURSOR_ALLOY.get(), 1));
        // Each port consumes one cladding, so cladding must be fabricated before any port.
        fabricating(consumer, ModBlocks.ACCELERATOR_PORT.get(), 1, 300, 400, "accelerator_port",
                part(ModBlocks.ACCELERATOR_CLADDING.get(), 1), part(ModItems.SUPERCONDUCTING_COAX.get(), 4),
                part(ModItems.GOLD_WIRE.get(), 8));
        // This makes eight lights from eight cladding, four glowstone dust and two gold wires.
        fabricating(consumer, ModBlocks.ACCELERATOR_LIGHT.get(), 8, 200, 120, "accelerator_light",
                part(ModBlocks.ACCELERATOR_CLADDING.get(), 8), part(Items.GLOWSTONE_DUST, 4),
                part(ModItems.GOLD_WIRE.get(), 2));
        // Frames come 16 per run and are the only accelerator part here that takes tungsten
        // plates.
        fabricating(consumer, ModBlocks.ACCELERATOR_FRAME.get(), 16, 300, 200, "accelerator_frame",
                part(ModItems.TUNGSTEN_PLATE.get(), 4), part(ModItems.TITANIUM_PLATE.get(), 8),
                part(Items.GLOWSTONE_DUST, 2));
        // The rectenna controller needs AI circuits, while the rectenna port needs only ATX
        // circuits.
        fabricating(consumer, ModBlocks.RECTENNA_CONTROLLER.get(), 1, 600, 300, "rectenna_controller",
                part(ModBlocks.TITANIUM_CASING.get(), 2), part(ModItems.PRECURSOR_ALLOY.get(), 4),
                part(ModItems.GOLD_WIRE.get(), 32), part(ModItems.AI_COMPUTING_CIRCUIT.get(), 4));
        // The rectenna rim in this recipe comes only from the crafting-grid recipe below. That rim
        // in turn needs a truss, so a port requires a truss, then a rim, then the fabrication run.
        fabricating(consumer, ModBlocks.RECTENNA_PORT.get(), 1, 300, 200, "rectenna_port",
                part(ModBlocks.RECTENNA_RIM.get(), 1), part(ModItems.GOLD_WIRE.get(), 8),
                part(ModItems.ATX_COMPUTING_CIRCUIT.get(), 1));
        // Panels come 16 per run, and the slab recipe below turns 3 panels into 6 slabs.
        fabricating(consumer, ModBlocks.RECTENNA_PANEL.get(), 16, 300, 120, "rectenna_panel",
                part(ModItems.ALUMINUM_PLATE.get(), 8), part(ModItems.GOLD_WIRE.get(), 8),
                part(ModItems.SILICON_WAFER.get(), 4), part(ModItems.PRECURSOR_ALLOY.get(), 1));
        // crafting-grid recipes (not fabricated): 3 panels -> 6 slabs, aluminum X around titanium -> truss, tungsten ring around a truss -> rim
        ShapedRecipeBuilder.shaped(RecipeCategory.BUILDING_BLOCKS, ModBlocks.RECTENNA_PANEL_SLAB.get(), 6)
                .pattern("PPP").define('P', ModBlocks.RECTENNA_PANEL.get())
                .unlockedBy(getHasName(ModBlocks.RECTENNA_PANEL.get()), has(ModBlocks.RECTENNA_PANEL.get()))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", "rectenna_panel_slab"));
        // Spaces in a pattern are empty slots, so this X shape uses four aluminum plates and one
        // titanium ingot for 8 trusses.
        ShapedRecipeBuilder.shaped(RecipeCategory.BUILDING_BLOCKS, ModBlocks.RECTENNA_TRUSS.get(), 8)
                .pattern("A A").pattern(" T ").pattern("A A")
                .define('A', ModItems.ALUMINUM_PLATE.get()).define('T', ModItems.TITANIUM_INGOT.get())
                .unlockedBy(getHasName(ModItems.ALUMINUM_PLATE.get()), has(ModItems.ALUMINUM_PLATE.get()))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", "rectenna_truss"));
        // One truss ringed by eight tungsten plates gives 8 rims, so one truss yields enough rims
        // for eight rectenna ports.
        ShapedRecipeBuilder.shaped(RecipeCategory.BUILDING_BLOCKS, ModBlocks.RECTENNA_RIM.get(), 8)
                .pattern("TTT").pattern("TRT").pattern("TTT")
                .define('T', ModItems.TUNGSTEN_PLATE.get()).define('R', ModBlocks.RECTENNA_TRUSS.get())
                .unlockedBy(getHasName(ModItems.TUNGSTEN_PLATE.get()), has(ModItems.TUNGSTEN_PLATE.get()))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", "rectenna_rim"));

        // === further fabricating recipes ===
        FabricatingRecipes.addTo(consumer);

        // === vacuum-arc refining: raw ore -> ingot ===
        vacuumArc(consumer, ModItems.RAW_TITANIUM.get(), ModItems.TITANIUM_INGOT.get(), 400, 80, "titanium_ingot_from_raw_titanium");
        // These recipes take one raw item and give one ingot. Time and fePerTick scale together:
        // platinum is 200 and 40, titanium 400 and 80, tungsten 600 and 120.
        vacuumArc(consumer, ModItems.RAW_PLATINUM.get(), ModItems.PLATINUM_INGOT.get(), 200, 40, "platinum_ingot_from_raw_platinum");
        vacuumArc(consumer, ModItems.RAW_TUNGSTEN.get(), ModItems.TUNGSTEN_INGOT.get(), 600, 120, "tungsten_ingot_from_raw_tungsten");
        // Plates are NOT made here — the industrial press forges them (see pressing recipes below).
        // --- dust/powder -> ingot through the vacuum arc ---
        vacuumArc(consumer, ModOreProcessing.TITANIUM.dust().get(), ModItems.TITANIUM_INGOT.get(), 400, 80, "titanium_ingot_from_titanium_dust");
        // Dust uses the same numbers as the matching raw ore, so both routes cost the same per
        // ingot.
        vacuumArc(consumer, ModOreProcessing.PLATINUM.dust().get(), ModItems.PLATINUM_INGOT.get(), 200, 40, "platinum_ingot_from_platinum_dust");
        vacuumArc(consumer, ModOreProcessing.TUNGSTEN.dust().get(), ModItems.TUNGSTEN_INGOT.get(), 600, 120, "tungsten_ingot_from_tungsten_dust");
        // Tantalum has no raw-ore arc route in this class; powder is its only shown path to an
        // ingot.
        vacuumArc(consumer, ModItems.TANTALUM_POWDER.get(), ModItems.TANTALUM_INGOT.get(), 500, 100, "tantalum_ingot_from_tantalum_powder");
        // One basalt (or cobblestone) + a vacuum-arc pass -> obsidian.
        vacuumArc(consumer, Items.BASALT, Items.OBSIDIAN, 300, 80, "obsidian_from_basalt");
        // Basalt and cobblestone share identical time and fePerTick, so either one turns into
        // obsidian at the same cost.
        vacuumArc(consumer, Items.COBBLESTONE, Items.OBSIDIAN, 300, 80, "obsidian_from_cobblestone");
        // Multi-ingredient arc recipes.
        consumer.accept(id("vacuum_arc_smelting/silicon"),
                new VacuumArcRecipe(List.of(part(Items.QUARTZ, 1), part(ItemTags.COALS, 1)), FluidStack.EMPTY, false, new ItemStack(ModItems.SILICON.get()), 200, 60), null);
        // The multi-ingredient constructor takes a list of parts, a fluid, a flag, the result, a
        // time and fePerTick. FluidStack.EMPTY means no fluid input, and the silicon recipe
        // accepts any item in the vanilla coals tag through the tag overload of part.
        consumer.accept(id("vacuum_arc_smelting/amethyst_shard"),
                new VacuumArcRecipe(List.of(part(Items.QUARTZ, 1), part(Items.IRON_NUGGET, 1)), FluidStack.EMPTY, true, new ItemStack(Items.AMETHYST_SHARD), 200, 80), null);
        // At 1200 ticks this is the longest arc recipe written in this class, ahead of the 800
        // ticks a recycled chestplate takes.
        consumer.accept(id("vacuum_arc_smelting/budding_amethyst"),
                new VacuumArcRecipe(List.of(part(Items.AMETHYST_BLOCK, 1)), FluidStack.EMPTY, true, new ItemStack(Items.BUDDING_AMETHYST), 1200, 200), null);
        // arc-only metal recycling: each vanilla iron/gold item arcs back down to its listed number of ingots.
        recycle(consumer, Items.IRON_INGOT, "iron",
                Items.IRON_HELMET, 5, Items.IRON_CHESTPLATE, 8, Items.IRON_LEGGINGS, 7, Items.IRON_BOOTS, 4,
                Items.IRON_SWORD, 2, Items.IRON_PICKAXE, 3, Items.IRON_AXE, 3, Items.IRON_SHOVEL, 1, Items.IRON_HOE, 2,
                Items.SHEARS, 2, Items.IRON_HORSE_ARMOR, 7);
        // The gold list has ten pairs against iron's eleven, because shears have no golden
        // counterpart. Each pair still yields one recipe.
        recycle(consumer, Items.GOLD_INGOT, "gold",
                Items.GOLDEN_HELMET, 5, Items.GOLDEN_CHESTPLATE, 8, Items.GOLDEN_LEGGINGS, 7, Items.GOLDEN_BOOTS, 4,
                Items.GOLDEN_SWORD, 2, Items.GOLDEN_PICKAXE, 3, Items.GOLDEN_AXE, 3, Items.GOLDEN_SHOVEL, 1,
                Items.GOLDEN_HOE, 2, Items.GOLDEN_HORSE_ARMOR, 7);
        // Quasicrystal synthesis: a fused aluminum/copper/iron mix plus 100 mB of liquid helium-3.
        consumer.accept(id("vacuum_arc_smelting/quasicrystal"),
                new VacuumArcRecipe(List.of(part(ModItems.ALUMINUM_INGOT.get(), 6), part(Items.COPPER_INGOT, 2), part(Items.IRON_INGOT, 1)),
                        new FluidStack(ModFluids.LIQUID_HELIUM_3.get(), 100), true, new ItemStack(ModItems.QUASICRYSTAL.get()), 600, 200), null);
        // === tools (fabrication unit) ===
        fabricating(consumer, ModItems.REMOTE_TERMINAL.get(), 1, 400, 80, "remote_terminal",
                part(ModItems.TITANIUM_PLATE.get(), 2), part(ModItems.SILVER_WIRE.get(), 4), part(Items.GLASS_PANE, 1),
                part(ModItems.XT_COMPUTING_CIRCUIT.get(), 1));
        // The anomaly detector uses two quasicrystals, so it depends on the helium-3 arc recipe
        // just above it.
        fabricating(consumer, ModItems.ANOMALY_DETECTOR.get(), 1, 600, 160, "anomaly_detector",
                part(ModItems.QUASICRYSTAL.get(), 2), part(ModItems.TUNGSTEN_PLATE.get(), 2), part(ModItems.SILVER_WIRE.get(), 5),
                part(ModItems.GOLD_WIRE.get(), 5), part(ModItems.ATX_COMPUTING_CIRCUIT.get(), 1));
        // === vanilla-parity utility items ===
        fabricating(consumer, Items.SADDLE, 1, 200, 40, "saddle", part(Items.LEATHER, 3), part(Items.STRING, 2), part(Items.IRON_NUGGET, 2));
        // These vanilla items are fabricated under galtafen ids such as fabricating/name_tag. They
        // add new recipes without taking over any id in the minecraft namespace.
        fabricating(consumer, Items.NAME_TAG, 1, 100, 20, "name_tag", part(Items.PAPER, 1), part(Items.STRING, 1), part(Items.IRON_NUGGET, 1));
        // A bell takes four gold plates, which is eight gold ingots through the gold plate
        // pressing recipe below.
        fabricating(consumer, Items.BELL, 1, 200, 40, "bell", part(ModItems.GOLD_PLATE.get(), 4), part(Items.STONE, 1), part(Items.STICK, 1));
        // === industrial pressing: ingot -> plate ===
        pressing(consumer, ModItems.TITANIUM_INGOT.get(), 2, ModItems.TITANIUM_PLATE.get(), 100, 40, "titanium_plate");
        // These use the seven-argument overload, so each makes one plate from two ingots. Tungsten
        // takes twice the time and twice the fePerTick of the other metals.
        pressing(consumer, ModItems.SILVER_INGOT.get(), 2, ModItems.SILVER_PLATE.get(), 100, 40, "silver_plate");
        pressing(consumer, ModItems.PLATINUM_INGOT.get(), 2, ModItems.PLATINUM_PLATE.get(), 100, 40, "platinum_plate");
        pressing(consumer, ModItems.TUNGSTEN_INGOT.get(), 2, ModItems.TUNGSTEN_PLATE.get(), 200, 80, "tungsten_plate");
        pressing(consumer, ModItems.ALUMINUM_INGOT.get(), 2, ModItems.ALUMINUM_PLATE.get(), 100, 40, "aluminum_plate");
        pressing(consumer, Items.GOLD_INGOT, 2, ModItems.GOLD_PLATE.get(), 100, 40, "gold_plate");
        pressing(consumer, Items.IRON_INGOT, 2, ModItems.IRON_PLATE.get(), 100, 40, "iron_plate");
        // Press route snow -> ice -> packed ice -> blue ice.
        pressing(consumer, Items.SNOW_BLOCK, 2, Items.ICE, 1, 100, 40, "ice");
        // Snow to ice is 2 to 1, then ice to packed ice and packed ice to blue ice are each 4 to
        // 1. One blue ice therefore costs 2 × 4 × 4 = 32 snow blocks.
        pressing(consumer, Items.ICE, 4, Items.PACKED_ICE, 1, 160, 40, "packed_ice");
        pressing(consumer, Items.PACKED_ICE, 4, Items.BLUE_ICE, 1, 200, 40, "blue_ice");
        // Enceladus snow -> firn -> ice -> deep ice.
        pressing(consumer, ModBlocks.ENCELADUS_SNOW.get(), 2, ModBlocks.ENCELADUS_FIRN.get(), 1, 100, 40, "enceladean_firn");
        // The Enceladus chain runs 2, 2, 4 and then 4 into blue ice, so one blue ice costs 64
        // Enceladus snow blocks, twice the vanilla snow route.
        pressing(consumer, ModBlocks.ENCELADUS_FIRN.get(), 2, ModBlocks.ENCELADUS_ICE.get(), 1, 120, 40, "enceladean_ice");
        pressing(consumer, ModBlocks.ENCELADUS_ICE.get(), 4, ModBlocks.ENCELADUS_DEEP_ICE.get(), 1, 160, 40, "deep_enceladean_ice");
        // Deep ice presses directly into vanilla blue ice.
        pressing(consumer, ModBlocks.ENCELADUS_DEEP_ICE.get(), 4, Items.BLUE_ICE, 1, 200, 40, "blue_ice_from_deep_enceladean_ice");
        // Two sand press into one sandstone, and the red sand recipe below uses the same ratio and
        // timing.
        pressing(consumer, Items.SAND, 2, Items.SANDSTONE, 1, 100, 40, "sandstone");
        pressing(consumer, Items.RED_SAND, 2, Items.RED_SANDSTONE, 1, 100, 40, "red_sandstone");
        // One bone presses into 4 bone meal.
        pressing(consumer, Items.BONE, 1, Items.BONE_MEAL, 4, 60, 40, "bone_meal");
        // === chemistry recipes ===
        ChemistryRecipes.addTo(consumer);
        // === Mars building recipes ===
        MarsBuildingRecipes.addTo(consumer);
    }

    /**
     * All ids from this class land in the galtafen namespace. The helpers prepend a
     * subfolder such as fabricating/, pressing/ or vacuum_arc_smelting/ to the name.
     */
    static ResourceLocation id(String name) {
        // fromNamespaceAndPath throws on characters that are not allowed in a path. Names passed
        // here must stay lowercase and may use only characters such as letters, digits, _ and /.
        return ResourceLocation.fromNamespaceAndPath("galtafen", name);
    }

    /**
     * itemsAndCounts is read in pairs, an item then its ingot count. An odd length causes an
     * ArrayIndexOutOfBoundsException on the last item, and a pair in the wrong order causes a
     * ClassCastException. An empty array writes nothing.
     */
    private static void recycle(RecipeOutput consumer, ItemLike ingot, String metal, Object... itemsAndCounts) {
        for (int i = 0; i < itemsAndCounts.length; i += 2) {
            ItemLike item = (ItemLike) itemsAndCounts[i];
            int count = (Integer) itemsAndCounts[i + 1];
            // The id is built from the item's registry path. For iron chestplate, 8 gives
            // vacuum_arc_smelting/iron_ingot_from_iron_chestplate, yielding 8 ingots over 100 × 8
            // = 800 ticks at 60 fePerTick.
            consumer.accept(id("vacuum_arc_smelting/" + metal + "_ingot_from_" + BuiltInRegistries.ITEM.getKey(item.asItem()).getPath()),
                    new VacuumArcRecipe(Ingredient.of(item), 1, new ItemStack(ingot, count), 100 * count, 60), null);
        }
    }

    /**
     * This uses the single-ingredient constructor with an input count of 1 and a result of one
     * item. Callers needing larger stacks or several inputs build VacuumArcRecipe directly, as
     * buildRecipes does for silicon and quasicrystal.
     */
    static void vacuumArc(RecipeOutput consumer, ItemLike input, ItemLike result, int time, int fePerTick, String name) {
        consumer.accept(id("vacuum_arc_smelting/" + name),
                new VacuumArcRecipe(Ingredient.of(input), 1, new ItemStack(result), time, fePerTick), null);
    }

    /**
     * This overload fixes the result count at 1. For example, two titanium ingots press into one
     * titanium plate under the id pressing/titanium_plate.
     */
    static void pressing(RecipeOutput consumer, ItemLike input, int count, ItemLike result, int time, int fePerTick, String name) {
        pressing(consumer, input, count, result, 1, time, fePerTick, name);
    }

    /**
     * count is the number of input items consumed and resultCount the number produced, so the bone
     * meal call (1, then 4) turns one bone into four bone meal.
     */
    static void pressing(RecipeOutput consumer, ItemLike input, int count, ItemLike result, int resultCount, int time, int fePerTick, String name) {
        consumer.accept(id("pressing/" + name),
                new PressingRecipe(Ingredient.of(input), count, new ItemStack(result, resultCount), time, fePerTick), null);
    }

    /**
     * count is the size of the result stack, not an input amount; input amounts live in each Part.
     * List.of throws a NullPointerException if any part is null.
     */
    static void fabricating(RecipeOutput consumer, ItemLike result, int count, int time, int fePerTick, String name, FabricatingRecipe.Part... parts) {
        consumer.accept(id("fabricating/" + name),
                new FabricatingRecipe(List.of(parts), new ItemStack(result, count), time, fePerTick), null);
    }

    /**
     * The part matches exactly this item, consuming count of it per craft.
     */
    static FabricatingRecipe.Part part(ItemLike item, int count) {
        return new FabricatingRecipe.Part(Ingredient.of(item), count);
    }

    /**
     * The part matches any item in the tag. It is used for the coals tag in the silicon arc
     * recipe.
     */
    static FabricatingRecipe.Part part(TagKey<Item> tag, int count) {
        return new FabricatingRecipe.Part(Ingredient.of(tag), count);
    }

    /**
     * One input yields a smelting recipe (200 ticks) and a blasting recipe (100 ticks), both
     * giving 0.7 experience. The _smelting and _blasting suffixes keep the two ids apart.
     */
    private static void smeltAndBlast(RecipeOutput consumer, ItemLike result, ItemLike ingredient, String name) {
        SimpleCookingRecipeBuilder.smelting(Ingredient.of(ingredient), RecipeCategory.MISC, result, 0.7F, 200)
                .unlockedBy(getHasName(ingredient), has(ingredient))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", name + "_smelting"));
        SimpleCookingRecipeBuilder.blasting(Ingredient.of(ingredient), RecipeCategory.MISC, result, 0.7F, 100)
                .unlockedBy(getHasName(ingredient), has(ingredient))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", name + "_blasting"));
    }

    /**
     * Two ingots stacked in one column make one wire, so the recipe fits in any column of the
     * grid. The id is the result item's name under the galtafen namespace, so each wire item can
     * have only one such recipe.
     */
    static void wire(RecipeOutput consumer, ItemLike result, ItemLike ingot) {
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, result)
                .pattern("#")
                .pattern("#")
                .define('#', ingot)
                .unlockedBy(getHasName(ingot), has(ingot))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", getItemName(result)));
    }

    /**
     * This writes a recipe at the given id under FalseCondition, so the loader skips it. Because
     * it shares the id of the other mod's recipe, that recipe no longer loads whenever this pack's
     * file takes precedence. The barrier-to-barrier shapeless body is only there to give the file
     * a valid recipe to serialize; NonNullList.of takes Ingredient.EMPTY as its default and one
     * barrier ingredient as its element.
     */
    private static void disable(RecipeOutput consumer, ResourceLocation id) {
        consumer.withConditions(FalseCondition.INSTANCE).accept(id, new ShapelessRecipe("", CraftingBookCategory.MISC,
                new ItemStack(Items.BARRIER), NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.BARRIER))), null);
    }

    /**
     * Nine of the ingredient fill the 3x3 grid to make a single result, as in nine ingots to one
     * block.
     */
    private static void compress(RecipeOutput consumer, RecipeCategory category, ItemLike result, ItemLike ingredient, String name) {
        ShapedRecipeBuilder.shaped(category, result)
                .pattern("###")
                .pattern("###")
                .pattern("###")
                .define('#', ingredient)
                .unlockedBy(getHasName(ingredient), has(ingredient))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", name));
    }

    /**
     * One ingredient anywhere in the grid gives nine results, exactly reversing compress.
     */
    private static void decompress(RecipeOutput consumer, RecipeCategory category, ItemLike result, ItemLike ingredient, String name) {
        ShapelessRecipeBuilder.shapeless(category, result, 9)
                .requires(ingredient)
                .unlockedBy(getHasName(ingredient), has(ingredient))
                .save(consumer, ResourceLocation.fromNamespaceAndPath("galtafen", name));
    }
}
