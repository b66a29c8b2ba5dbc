/*
 * Generates the chemistry recipes and feeds each one into the single RecipeOutput passed to addTo.
 * Most recipes come from Mekanism's datagen builders and are emitted with build under an id from
 * ModRecipeProvider.id. Vacuum-arc recipes with several inputs are constructed as VacuumArcRecipe
 * and handed to consumer.accept directly, and ModRecipeProvider helpers cover the vacuum-arc,
 * wire, pressing and fabricating calls. The recipes form chains in which one recipe's output is
 * another's input (bauxite to aluminum, coltan to tantalum and niobium, silicon to wafers and
 * silicon-28, and helium isotopes), but each is emitted independently, so emission order does not
 * matter. oreProcessing adds the same fourteen-recipe ore set once for each entry of
 * ModOreProcessing.METALS.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModFluids;
import com.galtafen.mod.init.ModGases;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.init.ModOreProcessing;
import com.galtafen.mod.recipe.VacuumArcRecipe;

import java.util.List;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.datagen.recipe.builder.ChemicalChemicalToChemicalRecipeBuilder;
import mekanism.api.datagen.recipe.builder.ChemicalCrystallizerRecipeBuilder;
import mekanism.api.datagen.recipe.builder.ChemicalDissolutionRecipeBuilder;
import mekanism.api.datagen.recipe.builder.ChemicalToChemicalRecipeBuilder;
import mekanism.api.datagen.recipe.builder.CombinerRecipeBuilder;
import mekanism.api.datagen.recipe.builder.FluidChemicalToChemicalRecipeBuilder;
import mekanism.api.datagen.recipe.builder.ItemStackChemicalToItemStackRecipeBuilder;
import mekanism.api.datagen.recipe.builder.ItemStackToChemicalRecipeBuilder;
import mekanism.api.datagen.recipe.builder.ItemStackToItemStackRecipeBuilder;
import mekanism.api.datagen.recipe.builder.PressurizedReactionRecipeBuilder;
import mekanism.api.datagen.recipe.builder.RotaryRecipeBuilder;
import mekanism.api.datagen.recipe.builder.SawmillRecipeBuilder;
import mekanism.api.recipes.ingredients.creator.IngredientCreatorAccess;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismChemicals;
import mekanism.common.registries.MekanismItems;
import mekanism.generators.common.registries.GeneratorsChemicals;

import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Package-private holder with no state; its only entry point is the static addTo, so it is called
 * from the provider in this package rather than instantiated.
 */
final class ChemistryRecipes {
    /**
     * Every recipe id path passed below is distinct, and the per-metal paths embed the metal name,
     * because two recipes emitted under one id would collide in the output.
     */
    static void addTo(RecipeOutput consumer) {
        // First step of the aluminum chain: one raw bauxite crushes to one bauxite dust, so the
        // four dust the alumina combiner needs cost four raw bauxite.
        ItemStackToItemStackRecipeBuilder.crushing(IngredientCreatorAccess.item().from(ModItems.RAW_BAUXITE.get()), new ItemStack(ModItems.BAUXITE_DUST.get()))
            .build(consumer, ModRecipeProvider.id("crushing/bauxite_dust"));

        // One sodium plus one water vapor gives one sodium hydroxide; with the crystallizer below
        // taking 100 per pellet, each pellet costs 100 sodium and 100 water vapor.
        ChemicalChemicalToChemicalRecipeBuilder.chemicalInfusing(
                IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.SODIUM, 1),
                IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.WATER_VAPOR, 1),
                new ChemicalStack(ModGases.SODIUM_HYDROXIDE.get(), 1)
        ).build(consumer, ModRecipeProvider.id("chemical_infusing/sodium_hydroxide"));

        ChemicalCrystallizerRecipeBuilder.crystallizing(
            IngredientCreatorAccess.chemicalStack().from(ModGases.SODIUM_HYDROXIDE.get(), 100),
            new ItemStack(ModItems.SODIUM_HYDROXIDE_PELLET.get())
        ).build(consumer, ModRecipeProvider.id("crystallizing/sodium_hydroxide_pellet"));

        // Moon regolith yields 10 helium-4; after the 10-to-1 centrifuge step that is exactly one
        // helium-3 per block.
        ItemStackToChemicalRecipeBuilder.oxidizing(
            IngredientCreatorAccess.item().from(ModBlocks.MOON_REGOLITH.get()),
            new ChemicalStack(ModGases.HELIUM_4.get(), 10)
        ).build(consumer, ModRecipeProvider.id("oxidizing/helium_4_from_moon_regolith"));

        // Mare regolith yields four times the plain regolith amount (40 against 10), which
        // centrifuges to 4 helium-3 per block.
        ItemStackToChemicalRecipeBuilder.oxidizing(
            IngredientCreatorAccess.item().from(ModBlocks.MARE_REGOLITH.get()),
            new ChemicalStack(ModGases.HELIUM_4.get(), 40)
        ).build(consumer, ModRecipeProvider.id("oxidizing/helium_4_from_mare_regolith"));

        // Isotope enrichment ratio is 10:1, so helium-3 costs ten times its volume in helium-4.
        ChemicalToChemicalRecipeBuilder.centrifuging(IngredientCreatorAccess.chemicalStack().from(ModGases.HELIUM_4.get(), 10),
            new ChemicalStack(ModGases.HELIUM_3.get(), 1)).build(consumer, ModRecipeProvider.id("centrifuging/helium_3"));

        // The ingredient matches either coal or charcoal, and each item gives 100 carbon dioxide,
        // enough for 100 methane in the infusing step that follows.
        ItemStackToChemicalRecipeBuilder.oxidizing(
            IngredientCreatorAccess.item().from(Ingredient.of(Items.COAL, Items.CHARCOAL)),
            new ChemicalStack(ModGases.CARBON_DIOXIDE.get(), 100)
        ).build(consumer, ModRecipeProvider.id("oxidizing/carbon_dioxide"));

        // Four hydrogen per carbon dioxide gives one methane, so 100 carbon dioxide from one coal
        // needs 400 hydrogen.
        ChemicalChemicalToChemicalRecipeBuilder.chemicalInfusing(
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.HYDROGEN, 4),
            IngredientCreatorAccess.chemicalStack().from(ModGases.CARBON_DIOXIDE.get(), 1),
            new ChemicalStack(ModGases.METHANE.get(), 1)
        ).build(consumer, ModRecipeProvider.id("chemical_infusing/methane"));

        // Deuterium and helium-3 combine 1:1 into the same amount of fuel.
        ChemicalChemicalToChemicalRecipeBuilder.chemicalInfusing(
            IngredientCreatorAccess.chemicalStack().fromHolder(GeneratorsChemicals.DEUTERIUM, 1),
            IngredientCreatorAccess.chemicalStack().from(ModGases.HELIUM_3.get(), 1),
            new ChemicalStack(ModGases.D_HE3_FUEL.get(), 1)
        ).build(consumer, ModRecipeProvider.id("chemical_infusing/d_he3_fuel"));

        // Mekanism rotary recipes work both ways, condensing the gas into the liquid and turning
        // the liquid back into gas; both directions here are 1:1, so cycling the methane back and
        // forth neither creates nor loses any.
        RotaryRecipeBuilder.rotary(
            IngredientCreatorAccess.fluid().from(ModFluids.LIQUID_METHANE.get(), 1),
            IngredientCreatorAccess.chemicalStack().from(ModGases.METHANE.get(), 1),
            new ChemicalStack(ModGases.METHANE.get(), 1),
            new FluidStack(ModFluids.LIQUID_METHANE.get(), 1)
        ).build(consumer, ModRecipeProvider.id("rotary/methane"));
        // Same 1:1 two-way conversion for helium-3, so liquid helium-3 stores the gas without
        // changing its amount.
        RotaryRecipeBuilder.rotary(
            IngredientCreatorAccess.fluid().from(ModFluids.LIQUID_HELIUM_3.get(), 1),
            IngredientCreatorAccess.chemicalStack().from(ModGases.HELIUM_3.get(), 1),
            new ChemicalStack(ModGases.HELIUM_3.get(), 1),
            new FluidStack(ModFluids.LIQUID_HELIUM_3.get(), 1)
        ).build(consumer, ModRecipeProvider.id("rotary/helium_3"));
        // Same 1:1 two-way conversion for nitrogen, which also supplies the nitrogen gas used by
        // the ammonia recipe below.
        RotaryRecipeBuilder.rotary(
            IngredientCreatorAccess.fluid().from(ModFluids.LIQUID_NITROGEN.get(), 1),
            IngredientCreatorAccess.chemicalStack().from(ModGases.NITROGEN.get(), 1),
            new ChemicalStack(ModGases.NITROGEN.get(), 1),
            new FluidStack(ModFluids.LIQUID_NITROGEN.get(), 1)
        ).build(consumer, ModRecipeProvider.id("rotary/nitrogen"));

        // Four bauxite dust plus one sodium hydroxide pellet give two alumina, so each alumina
        // costs two dust and half a pellet.
        CombinerRecipeBuilder.combining(
            IngredientCreatorAccess.item().from(ModItems.BAUXITE_DUST.get(), 4),
            IngredientCreatorAccess.item().from(ModItems.SODIUM_HYDROXIDE_PELLET.get()),
            new ItemStack(ModItems.ALUMINA.get(), 2)
        ).build(consumer, ModRecipeProvider.id("combining/alumina"));

        // The false flag tells Mekanism the carbon is not drawn per tick, so one aluminum ingot
        // costs one alumina and 20 carbon in total.
        ItemStackChemicalToItemStackRecipeBuilder.metallurgicInfusing(
            IngredientCreatorAccess.item().from(ModItems.ALUMINA.get()),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.CARBON, 20),
            new ItemStack(ModItems.ALUMINUM_INGOT.get()),
            false
        ).build(consumer, ModRecipeProvider.id("metallurgic_infusing/aluminum_ingot"));

        // Matches the common c:raw_materials/uranium tag rather than one item, so any raw uranium
        // tagged there is accepted; each piece dissolves into 25 polonium, and the true flag makes
        // the hydrogen chloride a per-tick cost.
        ChemicalDissolutionRecipeBuilder.dissolution(
            IngredientCreatorAccess.item().from(ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "raw_materials/uranium")), 1),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.HYDROGEN_CHLORIDE, 1),
            new ChemicalStack(MekanismChemicals.POLONIUM.get(), 25),
            true
        ).build(consumer, ModRecipeProvider.id("dissolution/polonium_from_raw_uranium"));

        // Adds fourteen recipes per metal; an empty METALS list adds none, and the ids stay unique
        // only while metal names are distinct.
        ModOreProcessing.METALS.forEach(metal -> oreProcessing(consumer, metal));

        // Raw coltan enriches 1:1 into concentrate, the feed for the tantalum and niobium chain.
        ItemStackToItemStackRecipeBuilder.enriching(
            IngredientCreatorAccess.item().from(ModItems.RAW_COLTAN.get()),
            new ItemStack(ModItems.COLTAN_CONCENTRATE.get())
        ).build(consumer, ModRecipeProvider.id("enriching/coltan_concentrate"));

        // The ingredient accepts either ore variant and gives 2 concentrate per block, double the
        // raw-coltan yield above.
        ItemStackToItemStackRecipeBuilder.enriching(
            IngredientCreatorAccess.item().from(Ingredient.of(ModBlocks.COLTAN_ORE.get(), ModBlocks.DEEPSLATE_COLTAN_ORE.get())),
            new ItemStack(ModItems.COLTAN_CONCENTRATE.get(), 2)
        ).build(consumer, ModRecipeProvider.id("enriching/coltan_concentrate_from_ore"));

        // Either sylvite ore variant enriches into 3 sylvite, each of which enriches 1:1 into
        // potassium chloride below.
        ItemStackToItemStackRecipeBuilder.enriching(
            IngredientCreatorAccess.item().from(Ingredient.of(ModBlocks.SYLVITE_ORE.get(), ModBlocks.DEEPSLATE_SYLVITE_ORE.get())),
            new ItemStack(ModItems.SYLVITE.get(), 3)
        ).build(consumer, ModRecipeProvider.id("enriching/sylvite_from_ore"));

        // One concentrate gives 100 coltan fluoride solution, exactly the amount one
        // heptafluorotantalate reaction consumes, so each concentrate feeds one reaction.
        ChemicalDissolutionRecipeBuilder.dissolution(
            IngredientCreatorAccess.item().from(ModItems.COLTAN_CONCENTRATE.get()),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.HYDROFLUORIC_ACID, 1),
            new ChemicalStack(ModGases.COLTAN_FLUORIDE_SOLUTION.get(), 100),
            true
        ).build(consumer, ModRecipeProvider.id("dissolution/coltan_fluoride_solution"));

        ItemStackToItemStackRecipeBuilder.enriching(
            IngredientCreatorAccess.item().from(ModItems.SYLVITE.get()),
            new ItemStack(ModItems.POTASSIUM_CHLORIDE.get())
        ).build(consumer, ModRecipeProvider.id("enriching/potassium_chloride"));

        // Pressurized reaction taking one potassium chloride, 100 water and 100 hydrofluoric acid
        // over 60 ticks; it returns 100 hydrogen chloride, which other recipes here consume.
        PressurizedReactionRecipeBuilder.reaction(
            IngredientCreatorAccess.item().from(ModItems.POTASSIUM_CHLORIDE.get()),
            IngredientCreatorAccess.fluid().from(Fluids.WATER, 100),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.HYDROFLUORIC_ACID, 100),
            60,
            new ItemStack(ModItems.POTASSIUM_FLUORIDE.get()),
            new ChemicalStack(MekanismChemicals.HYDROGEN_CHLORIDE.get(), 100)
        ).build(consumer, ModRecipeProvider.id("reaction/potassium_fluoride"));

        // Two potassium fluoride, 250 water and 100 coltan fluoride solution split into the
        // tantalum salt and 100 niobium fluoride solution, so each concentrate yields one tantalum
        // salt and feeds the niobium branch.
        PressurizedReactionRecipeBuilder.reaction(
            IngredientCreatorAccess.item().from(ModItems.POTASSIUM_FLUORIDE.get(), 2),
            IngredientCreatorAccess.fluid().from(Fluids.WATER, 250),
            IngredientCreatorAccess.chemicalStack().from(ModGases.COLTAN_FLUORIDE_SOLUTION.get(), 100),
            100,
            new ItemStack(ModItems.POTASSIUM_HEPTAFLUOROTANTALATE.get()),
            new ChemicalStack(ModGases.NIOBIUM_FLUORIDE_SOLUTION.get(), 100)
        ).build(consumer, ModRecipeProvider.id("reaction/potassium_heptafluorotantalate"));

        // The heptafluorotantalate is reduced with sodium into tantalum powder, with the sodium
        // counted per tick.
        ItemStackChemicalToItemStackRecipeBuilder.injecting(
            IngredientCreatorAccess.item().from(ModItems.POTASSIUM_HEPTAFLUOROTANTALATE.get()),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.SODIUM, 1),
            new ItemStack(ModItems.TANTALUM_POWDER.get()),
            true
        ).build(consumer, ModRecipeProvider.id("injecting/tantalum_powder"));

        // One nitrogen and three hydrogen give two ammonia.
        ChemicalChemicalToChemicalRecipeBuilder.chemicalInfusing(
            IngredientCreatorAccess.chemicalStack().from(ModGases.NITROGEN.get(), 1),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.HYDROGEN, 3),
            new ChemicalStack(ModGases.AMMONIA.get(), 2)
        ).build(consumer, ModRecipeProvider.id("chemical_infusing/ammonia"));

        // Niobium fluoride solution and ammonia combine 1:1:1, so the 100 solution from one
        // tantalum reaction needs 100 ammonia and gives 100 niobium hydroxide.
        ChemicalChemicalToChemicalRecipeBuilder.chemicalInfusing(
            IngredientCreatorAccess.chemicalStack().from(ModGases.NIOBIUM_FLUORIDE_SOLUTION.get(), 1),
            IngredientCreatorAccess.chemicalStack().from(ModGases.AMMONIA.get(), 1),
            new ChemicalStack(ModGases.NIOBIUM_HYDROXIDE.get(), 1)
        ).build(consumer, ModRecipeProvider.id("chemical_infusing/niobium_hydroxide"));

        // 100 niobium hydroxide crystallizes into one niobium oxide, closing the chain at one
        // oxide per coltan concentrate.
        ChemicalCrystallizerRecipeBuilder.crystallizing(
            IngredientCreatorAccess.chemicalStack().from(ModGases.NIOBIUM_HYDROXIDE.get(), 100),
            new ItemStack(ModItems.NIOBIUM_OXIDE.get())
        ).build(consumer, ModRecipeProvider.id("crystallizing/niobium_oxide"));

        // Two niobium oxide and one aluminum ingot make two aluminothermic mix, so each mix costs
        // one oxide and half an ingot.
        CombinerRecipeBuilder.combining(
            IngredientCreatorAccess.item().from(ModItems.NIOBIUM_OXIDE.get(), 2),
            IngredientCreatorAccess.item().from(ModItems.ALUMINUM_INGOT.get()),
            new ItemStack(ModItems.ALUMINOTHERMIC_MIX.get(), 2)
        ).build(consumer, ModRecipeProvider.id("combining/aluminothermic_mix"));

        // The aluminothermic mix goes through the vacuum-arc helper with a bare name, unlike the
        // direct accept calls below, which give the full vacuum_arc_smelting/ path themselves.
        ModRecipeProvider.vacuumArc(
            consumer,
            ModItems.ALUMINOTHERMIC_MIX.get(),
            ModItems.NIOBIUM_INGOT.get(),
            400,
            100,
            "niobium_ingot_from_aluminothermic_mix"
        );

        // Built directly rather than through the single-input vacuumArc helper so it can list two
        // parts; FluidStack.EMPTY means no fluid input, and the null advancement writes the recipe
        // without an unlock advancement.
        consumer.accept(
            ModRecipeProvider.id("vacuum_arc_smelting/niobium_titanium_ingot"),
            new VacuumArcRecipe(
                List.of(ModRecipeProvider.part(ModItems.NIOBIUM_INGOT.get(), 1), ModRecipeProvider.part(ModItems.TITANIUM_INGOT.get(), 1)),
                FluidStack.EMPTY,
                false,
                new ItemStack(ModItems.NIOBIUM_TITANIUM_INGOT.get(), 2),
                400,
                120
            ),
            null
        );
        // Turns the niobium-titanium ingot made above into the wire that the superconducting coax
        // recipe consumes.
        ModRecipeProvider.wire(consumer, ModItems.NIOBIUM_TITANIUM_WIRE.get(), ModItems.NIOBIUM_TITANIUM_INGOT.get());

        // Same direct construction as the niobium-titanium recipe, with a different part list,
        // output count and numeric settings.
        consumer.accept(
            ModRecipeProvider.id("vacuum_arc_smelting/c103_ingot"),
            new VacuumArcRecipe(
                List.of(ModRecipeProvider.part(ModItems.NIOBIUM_INGOT.get(), 4), ModRecipeProvider.part(ModItems.TITANIUM_INGOT.get(), 1)),
                FluidStack.EMPTY,
                false,
                new ItemStack(ModItems.C103_INGOT.get(), 4),
                600,
                160
            ),
            null
        );
        // Presses the C103 ingot from the recipe above into plates.
        ModRecipeProvider.pressing(consumer, ModItems.C103_INGOT.get(), 2, ModItems.C103_PLATE.get(), 200, 80, "c103_plate");

        // Tantalum capacitor fabrication, with four output items per craft.
        ModRecipeProvider.fabricating(
            consumer,
            ModItems.TANTALUM_CAPACITOR.get(),
            4,
            200,
            80,
            "tantalum_capacitor",
            ModRecipeProvider.part(ModItems.TANTALUM_INGOT.get(), 1),
            ModRecipeProvider.part(ModItems.SILVER_WIRE.get(), 2),
            ModRecipeProvider.part(ModItems.SILICON_WAFER.get(), 1)
        );

        // First silicon branch: one silicon with hydrogen chloride dissolves into 200
        // trichlorosilane, exactly what one polysilicon reaction takes.
        ChemicalDissolutionRecipeBuilder.dissolution(
            IngredientCreatorAccess.item().from(ModItems.SILICON.get()),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.HYDROGEN_CHLORIDE, 1),
            new ChemicalStack(ModGases.TRICHLOROSILANE.get(), 200),
            true
        ).build(consumer, ModRecipeProvider.id("dissolution/trichlorosilane"));

        // One silicon, 100 water and 200 trichlorosilane give two polysilicon and 50 hydrogen
        // chloride back; together with the dissolution above, two polysilicon cost two silicon.
        PressurizedReactionRecipeBuilder.reaction(
            IngredientCreatorAccess.item().from(ModItems.SILICON.get()),
            IngredientCreatorAccess.fluid().from(Fluids.WATER, 100),
            IngredientCreatorAccess.chemicalStack().from(ModGases.TRICHLOROSILANE.get(), 200),
            100,
            new ItemStack(ModItems.POLYSILICON.get(), 2),
            new ChemicalStack(MekanismChemicals.HYDROGEN_CHLORIDE.get(), 50)
        ).build(consumer, ModRecipeProvider.id("reaction/polysilicon"));

        // Eight polysilicon make one boule under argon, so a boule costs eight silicon through the
        // two steps above.
        ItemStackChemicalToItemStackRecipeBuilder.injecting(
            IngredientCreatorAccess.item().from(ModItems.POLYSILICON.get(), 8),
            IngredientCreatorAccess.chemicalStack().from(ModGases.ARGON.get(), 1),
            new ItemStack(ModItems.SILICON_BOULE.get()),
            true
        ).build(consumer, ModRecipeProvider.id("injecting/silicon_boule"));

        // Sawing a boule gives six wafers and, with chance 1.0, always two silicon dust as the
        // secondary output.
        SawmillRecipeBuilder.sawing(
            IngredientCreatorAccess.item().from(ModItems.SILICON_BOULE.get()),
            new ItemStack(ModItems.SILICON_WAFER.get(), 6),
            new ItemStack(ModItems.SILICON_DUST.get(), 2),
            1.0
        ).build(consumer, ModRecipeProvider.id("sawing/silicon_wafer"));

        // Recovers silicon from the dust produced by wafer sawing, using the compact
        // VacuumArcRecipe constructor that takes one Ingredient instead of a part list.
        consumer.accept(
            ModRecipeProvider.id("vacuum_arc_smelting/silicon_from_silicon_dust"),
            new VacuumArcRecipe(Ingredient.of(ModItems.SILICON_DUST.get()), 2, new ItemStack(ModItems.SILICON.get()), 100, 60),
            null
        );

        // Second silicon branch: one silicon with hydrofluoric acid gives 200 silicon
        // tetrafluoride.
        ChemicalDissolutionRecipeBuilder.dissolution(
            IngredientCreatorAccess.item().from(ModItems.SILICON.get()),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.HYDROFLUORIC_ACID, 1),
            new ChemicalStack(ModGases.SILICON_TETRAFLUORIDE.get(), 200),
            true
        ).build(consumer, ModRecipeProvider.id("dissolution/silicon_tetrafluoride"));

        // Centrifuging halves the volume (2 in, 1 out), so the 200 from one silicon becomes 100
        // enriched tetrafluoride.
        ChemicalToChemicalRecipeBuilder.centrifuging(
            IngredientCreatorAccess.chemicalStack().from(ModGases.SILICON_TETRAFLUORIDE.get(), 2),
            new ChemicalStack(ModGases.SILICON_28_TETRAFLUORIDE.get(), 1)
        ).build(consumer, ModRecipeProvider.id("centrifuging/silicon_28_tetrafluoride"));

        // 200 enriched tetrafluoride crystallize into one silicon-28, so each silicon-28 item
        // costs two silicon.
        ChemicalCrystallizerRecipeBuilder.crystallizing(
            IngredientCreatorAccess.chemicalStack().from(ModGases.SILICON_28_TETRAFLUORIDE.get(), 200),
            new ItemStack(ModItems.SILICON_28.get())
        ).build(consumer, ModRecipeProvider.id("crystallizing/silicon_28"));

        // Four silicon-28 make one boule under argon, half the eight polysilicon the ordinary
        // boule needs.
        ItemStackChemicalToItemStackRecipeBuilder.injecting(
            IngredientCreatorAccess.item().from(ModItems.SILICON_28.get(), 4),
            IngredientCreatorAccess.chemicalStack().from(ModGases.ARGON.get(), 1),
            new ItemStack(ModItems.SILICON_28_BOULE.get()),
            true
        ).build(consumer, ModRecipeProvider.id("injecting/silicon_28_boule"));

        // No secondary output is given, so unlike the ordinary boule this sawing returns no dust;
        // three wafers per boule means eight silicon buys three silicon-28 wafers.
        SawmillRecipeBuilder.sawing(
            IngredientCreatorAccess.item().from(ModItems.SILICON_28_BOULE.get()),
            new ItemStack(ModItems.SILICON_28_WAFER.get(), 3)
        ).build(consumer, ModRecipeProvider.id("sawing/silicon_28_wafer"));

        // Qubit chip fabrication draws on three of the chains above: the silicon-28 wafer,
        // tantalum and aluminum.
        ModRecipeProvider.fabricating(
            consumer,
            ModItems.QUBIT_CHIP.get(),
            1,
            400,
            200,
            "qubit_chip",
            ModRecipeProvider.part(ModItems.SILICON_28_WAFER.get(), 1),
            ModRecipeProvider.part(ModItems.TANTALUM_INGOT.get(), 1),
            ModRecipeProvider.part(ModItems.ALUMINUM_INGOT.get(), 1),
            ModRecipeProvider.part(ModItems.GOLD_WIRE.get(), 2)
        );
        // Coax combines the niobium-titanium wire with Mekanism's HDPE sheet; the sheet is passed
        // as the registry object itself, without .get().
        ModRecipeProvider.fabricating(
            consumer,
            ModItems.SUPERCONDUCTING_COAX.get(),
            4,
            200,
            80,
            "superconducting_coax",
            ModRecipeProvider.part(ModItems.NIOBIUM_TITANIUM_WIRE.get(), 4),
            ModRecipeProvider.part(MekanismItems.HDPE_SHEET, 1)
        );
        // Quantum computer block fabrication; it consumes the qubit chips and coax made above.
        ModRecipeProvider.fabricating(
            consumer,
            ModBlocks.QUANTUM_COMPUTER.get(),
            1,
            2400,
            2000,
            "quantum_computer",
            ModRecipeProvider.part(ModItems.QUBIT_CHIP.get(), 8),
            ModRecipeProvider.part(ModItems.SUPERCONDUCTING_COAX.get(), 16),
            ModRecipeProvider.part(ModItems.AI_COMPUTING_CIRCUIT.get(), 8),
            ModRecipeProvider.part(ModItems.GOLD_PLATE.get(), 8)
        );
        // The casing comes out eight per craft; one casing is consumed again by the port recipe
        // below.
        ModRecipeProvider.fabricating(
            consumer,
            ModBlocks.QUANTUM_COMPUTER_CASING.get(),
            8,
            400,
            400,
            "quantum_computer_casing",
            ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 8),
            ModRecipeProvider.part(ModBlocks.TITANIUM_CASING.get(), 2)
        );
        // Frame fabrication from titanium and aluminum plates, eight per craft.
        ModRecipeProvider.fabricating(
            consumer,
            ModBlocks.QUANTUM_COMPUTER_FRAME.get(),
            8,
            400,
            400,
            "quantum_computer_frame",
            ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 4),
            ModRecipeProvider.part(ModItems.ALUMINUM_PLATE.get(), 8)
        );
        // Mekanism structural glass is passed as the registry object, like the HDPE sheet above.
        ModRecipeProvider.fabricating(
            consumer,
            ModBlocks.QUANTUM_COMPUTER_GLASS.get(),
            8,
            300,
            400,
            "quantum_computer_glass",
            ModRecipeProvider.part(MekanismBlocks.STRUCTURAL_GLASS, 8),
            ModRecipeProvider.part(ModItems.ALUMINUM_PLATE.get(), 2)
        );
        // The flange reuses the superconducting coax, so coax is needed for both the computer and
        // its flanges.
        ModRecipeProvider.fabricating(
            consumer,
            ModBlocks.QUANTUM_COMPUTER_FLANGE.get(),
            3,
            400,
            400,
            "quantum_computer_flange",
            ModRecipeProvider.part(ModItems.TITANIUM_PLATE.get(), 6),
            ModRecipeProvider.part(ModItems.SUPERCONDUCTING_COAX.get(), 2)
        );
        // The port consumes one of the casings from above.
        ModRecipeProvider.fabricating(
            consumer,
            ModBlocks.QUANTUM_COMPUTER_PORT.get(),
            1,
            300,
            400,
            "quantum_computer_port",
            ModRecipeProvider.part(ModBlocks.QUANTUM_COMPUTER_CASING.get(), 1),
            ModRecipeProvider.part(ModItems.ATX_COMPUTING_CIRCUIT.get(), 1),
            ModRecipeProvider.part(ModItems.GOLD_WIRE.get(), 4)
        );

        // One helium-3 and four helium-4 give five helium mixture, a 1:4 blend with no volume
        // lost.
        ChemicalChemicalToChemicalRecipeBuilder.chemicalInfusing(
            IngredientCreatorAccess.chemicalStack().from(ModGases.HELIUM_3.get(), 1),
            IngredientCreatorAccess.chemicalStack().from(ModGases.HELIUM_4.get(), 4),
            new ChemicalStack(ModGases.HELIUM_MIXTURE.get(), 5)
        ).build(consumer, ModRecipeProvider.id("chemical_infusing/helium_mixture"));
    }

    /**
     * Emits one metal's fourteen recipes under ids prefixed processing/<name>/, staging ore
     * through Mekanism's tiers: dust, clump, shard, crystal.
     */
    private static void oreProcessing(RecipeOutput consumer, ModOreProcessing.Metal metal) {
        // The name goes into every id path, so two metals with the same name would produce
        // clashing ids.
        String name = metal.name();
        // One ingredient matching both the stone and deepslate ore, built once and shared by the
        // four ore-based recipes.
        Ingredient ore = Ingredient.of(metal.ore().get(), metal.deepslateOre().get());
        Ingredient raw = Ingredient.of(metal.raw().get());

        // Ore-to-dust tier: one ore enriches directly into two dust.
        ItemStackToItemStackRecipeBuilder.enriching(
            IngredientCreatorAccess.item().from(ore),
            new ItemStack(metal.dust().get(), 2)
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/dust_from_ore"));
        // Three raw items give four dust, a third more per raw item than the 1:1 a direct
        // conversion would give.
        ItemStackToItemStackRecipeBuilder.enriching(
            IngredientCreatorAccess.item().from(raw, 3),
            new ItemStack(metal.dust().get(), 4)
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/dust_from_raw"));
        // Closes the clump path: dirty dust enriches 1:1 into clean dust.
        ItemStackToItemStackRecipeBuilder.enriching(
            IngredientCreatorAccess.item().from(metal.dirtyDust().get()),
            new ItemStack(metal.dust().get())
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/dust_from_dirty_dust"));
        // Each clump crushes into one dirty dust, so clump counts carry straight through to dust.
        ItemStackToItemStackRecipeBuilder.crushing(
            IngredientCreatorAccess.item().from(metal.clump().get()),
            new ItemStack(metal.dirtyDust().get())
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/dirty_dust_from_clump"));

        // Clump tier: ore with oxygen gives three clumps, so ore becomes 3 dust through crush and
        // enrich, against 2 from direct enriching.
        ItemStackChemicalToItemStackRecipeBuilder.purifying(
            IngredientCreatorAccess.item().from(ore),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.OXYGEN, 1),
            new ItemStack(metal.clump().get(), 3),
            true
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/clump_from_ore"));
        // Raw items give two clumps each, later two dust.
        ItemStackChemicalToItemStackRecipeBuilder.purifying(
            IngredientCreatorAccess.item().from(raw),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.OXYGEN, 1),
            new ItemStack(metal.clump().get(), 2),
            true
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/clump_from_raw"));
        // Shard to clump is 1:1, letting the shard tier feed down into the clump path.
        ItemStackChemicalToItemStackRecipeBuilder.purifying(
            IngredientCreatorAccess.item().from(metal.shard().get()),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.OXYGEN, 1),
            new ItemStack(metal.clump().get()),
            true
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/clump_from_shard"));

        // Shard tier: ore with hydrogen chloride gives four shards, which run down the lower tiers
        // to 4 dust.
        ItemStackChemicalToItemStackRecipeBuilder.injecting(
            IngredientCreatorAccess.item().from(ore),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.HYDROGEN_CHLORIDE, 1),
            new ItemStack(metal.shard().get(), 4),
            true
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/shard_from_ore"));
        // Three raw items give eight shards, so each raw item ends up as 8/3 dust.
        ItemStackChemicalToItemStackRecipeBuilder.injecting(
            IngredientCreatorAccess.item().from(raw, 3),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.HYDROGEN_CHLORIDE, 1),
            new ItemStack(metal.shard().get(), 8),
            true
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/shard_from_raw"));
        // Crystal to shard is 1:1, linking the slurry tier to the shard path.
        ItemStackChemicalToItemStackRecipeBuilder.injecting(
            IngredientCreatorAccess.item().from(metal.crystal().get()),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.HYDROGEN_CHLORIDE, 1),
            new ItemStack(metal.shard().get()),
            true
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/shard_from_crystal"));

        // Slurry tier: one ore with sulfuric acid gives 1000 dirty slurry; at 200 per crystal
        // below that is five crystals, which become 5 dust.
        ChemicalDissolutionRecipeBuilder.dissolution(
            IngredientCreatorAccess.item().from(ore),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.SULFURIC_ACID, 1),
            new ChemicalStack(metal.dirtySlurry().get(), 1000),
            true
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/dirty_slurry_from_ore"));
        // Three raw items give 2000 slurry, i.e. ten crystals.
        ChemicalDissolutionRecipeBuilder.dissolution(
            IngredientCreatorAccess.item().from(raw, 3),
            IngredientCreatorAccess.chemicalStack().fromHolder(MekanismChemicals.SULFURIC_ACID, 1),
            new ChemicalStack(metal.dirtySlurry().get(), 2000),
            true
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/dirty_slurry_from_raw"));
        // Washing converts slurry 1:1 but costs 5 water per unit, so the 1000 from one ore needs
        // 5000 water.
        FluidChemicalToChemicalRecipeBuilder.washing(
            IngredientCreatorAccess.fluid().from(Fluids.WATER, 5),
            IngredientCreatorAccess.chemicalStack().from(metal.dirtySlurry().get(), 1),
            new ChemicalStack(metal.cleanSlurry().get(), 1)
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/clean_slurry"));
        // 200 clean slurry per crystal fixes the crystal counts worked out for the dissolution
        // steps above.
        ChemicalCrystallizerRecipeBuilder.crystallizing(
            IngredientCreatorAccess.chemicalStack().from(metal.cleanSlurry().get(), 200),
            new ItemStack(metal.crystal().get())
        ).build(consumer, ModRecipeProvider.id("processing/" + name + "/crystal_from_slurry"));
    }
}
