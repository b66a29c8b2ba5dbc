/*
 * Gathers every fabricating recipe and every non-special crafting recipe from the recipe manager
 * into Entry records, so planners and pricing see one shape. all() walks both recipe types, and
 * entry() converts a single holder: fabricating recipes keep their own time and power, while
 * crafting recipes have their grid slots folded into counted parts through indexOf. Every entry
 * built here uses the six-argument constructor, so none of them carries a machine. find() does the
 * same conversion for one recipe id.
 */
package com.galtafen.mod.fabrication;

import com.galtafen.mod.init.ModRecipes;
import com.galtafen.mod.recipe.FabricatingRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

import org.jetbrains.annotations.Nullable;

/**
 * The one list a craft is decided from.
 *
 * Reads fabricating recipes and non-special crafting recipes from the recipe manager and
 * turns both into entries of ingredient parts, so callers don't deal with recipe types.
 */
public final class FabricationRecipes {

    public record Entry(ResourceLocation id, boolean fabricating, List<FabricatingRecipe.Part> parts,
                        ItemStack result, int processingTime, int energyPerTick,
                        @Nullable MachineLinks.Kind machine) {

        /** An entry without a machine. */
        public Entry(ResourceLocation id, boolean fabricating, List<FabricatingRecipe.Part> parts,
                     ItemStack result, int processingTime, int energyPerTick) {
            // The machine defaults to null, which FabricationPlanner.cost reads as the default
            // pricing.
            this(id, fabricating, parts, result, processingTime, energyPerTick, null);
        }

        /** Total input items per craft. */
        public int totalItems() {
            // Sums the part counts: parts of three planks and two sticks give 5, which
            // FabricationCost.base multiplies by the number of crafts to price non-fabricating
            // entries.
            int total = 0;
            for (FabricatingRecipe.Part part : parts) total += part.count();
            return total;
        }

        /** The machine that runs this recipe, or null. */
        @Nullable
        public MachineLinks.Kind machine() {
            return machine;
        }
    }

    private FabricationRecipes() {
    }

    /** Every fabricating recipe and every non-special crafting recipe. */
    public static List<Entry> all(RecipeManager manager, RegistryAccess registries) {
        List<Entry> result = new ArrayList<>();
        for (RecipeHolder<FabricatingRecipe> holder : manager.getAllRecipesFor(ModRecipes.FABRICATING_TYPE.get())) {
            // entry() returns non-null for every FabricatingRecipe, so this loop needs no null
            // check.
            result.add(entry(holder, registries));
        }
        for (RecipeHolder<CraftingRecipe> holder : manager.getAllRecipesFor(RecipeType.CRAFTING)) {
            Entry entry = entry(holder, registries);
            // A crafting recipe yields null when it is special, has an empty result or has no
            // non-empty ingredients, and it is then left out.
            if (entry != null) result.add(entry);
        }
        return result;
    }

    public static Optional<Entry> find(RecipeManager manager, RegistryAccess registries,
                                       ResourceLocation id) {
        // Recipes that entry() rejects, and ids with no recipe, both come back as an empty
        // Optional.
        return manager.byKey(id).map(holder -> entry(holder, registries));
    }

    @Nullable
    private static Entry entry(RecipeHolder<?> holder, RegistryAccess registries) {
        if (holder.value() instanceof FabricatingRecipe recipe) {
            return new Entry(holder.id(), true, recipe.getParts(), recipe.getResultItem(registries),
                    recipe.getProcessingTime(), recipe.getEnergyPerTick());
        }
        if (holder.value() instanceof CraftingRecipe crafting && !crafting.isSpecial()) {
            // Equal ingredients merge into one part with a summed count.
            ItemStack result = crafting.getResultItem(registries);
            if (result.isEmpty()) return null;
            List<FabricatingRecipe.Part> parts = new ArrayList<>();
            for (Ingredient ingredient : crafting.getIngredients()) {
                // Blank slots of a shaped grid show up as empty ingredients and add nothing.
                if (ingredient.isEmpty()) continue;
                int index = indexOf(parts, ingredient);
                if (index >= 0) {
                    // Parts are immutable records, so the count is raised by replacing the part: a
                    // second plank slot turns planks×1 into planks×2.
                    parts.set(index, new FabricatingRecipe.Part(ingredient, parts.get(index).count() + 1));
                } else {
                    parts.add(new FabricatingRecipe.Part(ingredient, 1));
                }
            }
            // A processing time and energy of zero are never read here, because fabricating is
            // false and FabricationCost.base prices the entry by its item count instead.
            return parts.isEmpty() ? null : new Entry(holder.id(), false, parts, result, 0, 0);
        }
        return null;
    }

    private static int indexOf(List<FabricatingRecipe.Part> parts, Ingredient ingredient) {
        for (int i = 0; i < parts.size(); i++) {
            // Slots merge only when Ingredient.equals holds, so ingredients that accept the same
            // items but are not equal stay separate parts.
            if (parts.get(i).ingredient().equals(ingredient)) return i;
        }
        return -1;
    }
}
