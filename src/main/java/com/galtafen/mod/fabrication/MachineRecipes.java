/*
 * Turns Mekanism enriching, crushing, sawing and metallurgic infusing recipes, plus this mod's
 * pressing recipes, into fabrication entries. Anything whose inputs or output look ore-like is
 * skipped. entries() gathers entries for each enabled Kind. group() collects them by output item
 * under a stable id, and listed() shows each group by its first variant. Infusing variants record
 * their chemical source in a /via/ suffix, which base() strips again.
 */
package com.galtafen.mod.fabrication;

import com.galtafen.mod.init.ModRecipes;
import com.galtafen.mod.recipe.FabricatingRecipe;
import com.galtafen.mod.recipe.PressingRecipe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ItemStackChemicalToItemStackRecipe;
import mekanism.api.recipes.ItemStackToChemicalRecipe;
import mekanism.api.recipes.ItemStackToItemStackRecipe;
import mekanism.api.recipes.SawmillRecipe;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import mekanism.common.recipe.MekanismRecipeType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

public final class MachineRecipes {

    /**
     * Cap on the infusing batch multiplier. Above it, a variant falls back to a single craft.
     */
    private static final int MAX_BATCH = 64;

    private static final String VIA = "/via/";

    /**
     * Ore-like means any of these tags, or an item whose registry path starts with raw_.
     */
    private static final List<TagKey<Item>> ORE_TAGS = List.of(Tags.Items.ORES, Tags.Items.RAW_MATERIALS,
            mekanism("dirty_dusts"), mekanism("clumps"), mekanism("shards"), mekanism("crystals"));

    private MachineRecipes() {
    }

    public static ResourceLocation base(ResourceLocation id) {
        // Cuts at the first /via/, so ns:a/via/ns2/b becomes ns:a. Ids without the marker are
        // returned unchanged.
        int via = id.getPath().indexOf(VIA);

        return via < 0 ? id : ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath().substring(0, via));
    }

    public static Map<ResourceLocation, List<FabricationRecipes.Entry>> group(List<FabricationRecipes.Entry> entries) {
        // Insertion order keeps outputs in the order they were found.
        Map<Item, List<FabricationRecipes.Entry>> byOutput = new LinkedHashMap<>();
        for (FabricationRecipes.Entry entry : entries)
            byOutput.computeIfAbsent(entry.result().getItem(), item -> new ArrayList<>()).add(entry);

        Map<ResourceLocation, List<FabricationRecipes.Entry>> groups = new LinkedHashMap<>();
        for (List<FabricationRecipes.Entry> variants : byOutput.values()) {
            // Smallest output count first, so the first entry of a group is its smallest craft.
            // The stable sort keeps infusing's batch order for ties.
            variants.sort(Comparator.comparingInt(entry -> entry.result().getCount()));

            // The lexicographically smallest base id gives a key that does not depend on variant
            // order. orElseThrow cannot fire because every list holds at least one entry.
            ResourceLocation stable = variants.stream()
                    .map(entry -> base(entry.id()))
                    .min(Comparator.comparing(ResourceLocation::toString))
                    .orElseThrow();

            groups.put(stable, variants);
        }

        return groups;
    }

    public static List<FabricationRecipes.Entry> listed(
            RecipeManager manager,
            Set<MachineLinks.Kind> kinds,
            Predicate<ResourceLocation> defaultGate,
            Set<Item> autoKeep) {
        List<FabricationRecipes.Entry> out = new ArrayList<>();
        group(entries(manager, kinds, defaultGate)).forEach((stable, variants) -> {
            FabricationRecipes.Entry first = variants.get(0);
            // Outputs in autoKeep are left out of the listing entirely.
            if (autoKeep.contains(first.result().getItem())) return;
            // The displayed entry takes the group's stable id but the first variant's parts and
            // result.
            out.add(new FabricationRecipes.Entry(stable, false, first.parts(), first.result(),
                    first.processingTime(), first.energyPerTick(), first.machine()));
        });
        return out;
    }

    public static List<FabricationRecipes.Entry> entries(
            RecipeManager manager,
            Set<MachineLinks.Kind> kinds,
            Predicate<ResourceLocation> defaultGate) {
        List<FabricationRecipes.Entry> entries = new ArrayList<>();

        if (kinds.contains(MachineLinks.Kind.ENRICHING))
            itemToItem(entries, MekanismRecipeType.ENRICHING.getRecipes(manager), MachineLinks.Kind.ENRICHING);
        if (kinds.contains(MachineLinks.Kind.CRUSHING))
            itemToItem(entries, MekanismRecipeType.CRUSHING.getRecipes(manager), MachineLinks.Kind.CRUSHING);

        if (kinds.contains(MachineLinks.Kind.SAWING)) {
            for (RecipeHolder<SawmillRecipe> holder : MekanismRecipeType.SAWING.getRecipes(manager)) {
                // Incomplete recipes are skipped, and only the sawmill's main output is used.
                if (holder.value().isIncomplete()) continue;
                add(entries, holder.id(), holder.value().getInput(), holder.value().getMainOutputDefinition(),
                        MachineLinks.Kind.SAWING);
            }
        }

        if (kinds.contains(MachineLinks.Kind.INFUSING))
            infusing(entries, manager);

        if (kinds.contains(MachineLinks.Kind.PRESSING)) for (var holder : manager.getAllRecipesFor(ModRecipes.PRESSING_TYPE.get())) {
            PressingRecipe recipe = holder.value();
            // A pressing recipe is kept only if the gate allows its id, it needs no fluid and no
            // low gravity, and neither inputs nor result are ore-like.
            if (!defaultGate.test(holder.id()) || !recipe.getFluid().isEmpty() || recipe.needsLowGravity()
                    || recipe.getInputs().stream().anyMatch(part -> ore(part.ingredient()))
                    || ore(recipe.getResultItem(null))) continue;
            // Pressing keeps its own processing time and energy, which Capacity's pressing branch
            // scales by the press factors.
            entries.add(new FabricationRecipes.Entry(holder.id(), false, recipe.getInputs(),
                    recipe.getResultItem(null).copy(), recipe.getProcessingTime(), recipe.getEnergyPerTick(),
                    MachineLinks.Kind.PRESSING));
        }

        return entries;
    }

    private static void itemToItem(
            List<FabricationRecipes.Entry> entries,
            List<RecipeHolder<ItemStackToItemStackRecipe>> holders,
            MachineLinks.Kind kind) {
        for (var holder : holders) {
            if (holder.value().isIncomplete()) continue;
            add(entries, holder.id(), holder.value().getInput(), holder.value().getOutputDefinition(), kind);
        }
    }

    private static void add(
            List<FabricationRecipes.Entry> entries,
            ResourceLocation id,
            ItemStackIngredient input,
            List<ItemStack> definitions,
            MachineLinks.Kind kind) {
        ItemStack result = first(definitions);
        SizedIngredient part = input.ingredient();
        if (result.isEmpty() || ore(part.ingredient()) || ore(result)) return;

        // Single input part. processingTime 1 marks one operation per batch and energy 0 leaves
        // pricing to the linked machines.
        entries.add(new FabricationRecipes.Entry(id, false,
                List.of(new FabricatingRecipe.Part(part.ingredient(), part.count())),
                result.copy(), 1, 0, kind));
    }

    private static void infusing(List<FabricationRecipes.Entry> entries, RecipeManager manager) {
        List<RecipeHolder<ItemStackToChemicalRecipe>> conversions = MekanismRecipeType.CHEMICAL_CONVERSION.getRecipes(manager);
        for (RecipeHolder<ItemStackChemicalToItemStackRecipe> holder : MekanismRecipeType.METALLURGIC_INFUSING.getRecipes(manager)) {
            ItemStackChemicalToItemStackRecipe recipe = holder.value();
            ItemStack output = first(recipe.getOutputDefinition());
            SizedIngredient body = recipe.getItemInput().ingredient();
            // Recipes that consume chemical every tick, incomplete recipes, recipes with no output
            // and ore-like recipes are skipped.
            if (recipe.perTickUsage() || recipe.isIncomplete() || output.isEmpty()
                    || ore(body.ingredient()) || ore(output)) continue;

            List<FabricationRecipes.Entry> variants = new ArrayList<>();
            // One variant for each chemical conversion whose first output chemical this recipe
            // accepts and whose catalyst item is not ore-like.
            for (var conversion : conversions) {
                List<ChemicalStack> chemicals = conversion.value().getOutputDefinition();
                ChemicalStack gas = chemicals.isEmpty() ? ChemicalStack.EMPTY : chemicals.get(0);
                SizedIngredient catalyst = conversion.value().getInput().ingredient();
                if (gas.isEmpty() || conversion.value().isIncomplete()
                        || !recipe.getChemicalInput().testType(gas.getChemical()) || ore(catalyst.ingredient()))
                    continue;

                // uses is the chemical one craft needs, and charges is what one conversion yields.
                long uses = recipe.getChemicalInput().getNeededAmount(gas);
                long charges = gas.getAmount();
                if (uses <= 0 || charges <= 0) continue;

                // Smallest batch that uses up whole conversions exactly; too large a batch falls back to one craft.
                long lcm = uses / gcd(uses, charges) * charges;
                // Example: with uses 10 and charges 4, the gcd is 2 and lcm is 20, giving batch
                // 2 and charge 5.
                long batch = lcm / uses;
                long charge = lcm / charges;
                // Example: uses 7 and charges 100 give an lcm of 700 and a batch of 100, which
                // exceeds 64. It falls back to batch 1 with charge ceil(7/100) = 1.
                if (batch > MAX_BATCH) {
                    batch = 1;
                    charge = (uses + charges - 1) / charges;
                }

                // Each variant's id ends in /via/ plus the conversion's namespace and path, so
                // base() can group them back together.
                ResourceLocation id = holder.id().withSuffix(VIA
                        + conversion.id().getNamespace() + "/" + conversion.id().getPath());
                // Input, catalyst and output counts are all scaled, and processingTime is set to
                // batch so pricing counts one operation per craft.
                variants.add(new FabricationRecipes.Entry(id, false,
                        List.of(new FabricatingRecipe.Part(body.ingredient(), (int) (body.count() * batch)),
                                new FabricatingRecipe.Part(catalyst.ingredient(), (int) (catalyst.count() * charge))),
                        output.copyWithCount((int) (output.getCount() * batch)),
                        (int) batch, 0, MachineLinks.Kind.INFUSING));
            }

            // Smallest batch first.
            variants.sort(Comparator.comparingInt(FabricationRecipes.Entry::processingTime));
            entries.addAll(variants);
        }
    }

    private static ItemStack first(List<ItemStack> stacks) {
        // Returns the first non-empty stack, or EMPTY if there is none.
        for (ItemStack stack : stacks)
            if (!stack.isEmpty()) return stack;

        return ItemStack.EMPTY;
    }

    private static boolean ore(Ingredient ingredient) {
        for (ItemStack stack : ingredient.getItems()) {
            if (ore(stack)) return true;
        }

        return false;
    }

    private static boolean ore(ItemStack stack) {
        for (TagKey<Item> tag : ORE_TAGS) {
            if (stack.is(tag)) return true;
        }

        // Registry path check for items tagged under none of the ore tags.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().startsWith("raw_");
    }

    private static long gcd(long a, long b) {
        // Euclid's algorithm. Callers only pass positive amounts.
        return b == 0 ? a : gcd(b, a % b);
    }

    private static TagKey<Item> mekanism(String path) {
        return ItemTags.create(ResourceLocation.fromNamespaceAndPath("mekanism", path));
    }
}
