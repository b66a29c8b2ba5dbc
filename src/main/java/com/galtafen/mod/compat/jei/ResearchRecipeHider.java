package com.galtafen.mod.compat.jei;

import com.galtafen.mod.recipe.FabricatingRecipe;
import com.galtafen.mod.recipe.PressingRecipe;
import com.galtafen.mod.recipe.VacuumArcRecipe;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.RecipeReward;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchCost;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps JEI in step with the research tree: recipes granted by research that
 * is not yet completed are hidden, and the outputs of research that is out of
 * reach are removed from JEI's item list.
 * <p>
 * Research counts as out of reach when it is not completed and its tier is
 * more than one past the highest completed tier, or when it is held back by an
 * advancement that has not unlocked it yet. Items that some reachable research
 * also gives stay visible.
 * <p>
 * Refreshed on every research data change via
 * {@code ClientResearchData.addListener}.
 */
final class ResearchRecipeHider {

    @Nullable
    private static IJeiRuntime runtime;
    private static boolean listening;

    private static final List<VacuumArcRecipe> hiddenVacuumArc = new ArrayList<>();
    private static final List<PressingRecipe> hiddenPressing = new ArrayList<>();
    private static final List<RecipeHolder<CraftingRecipe>> hiddenCrafting = new ArrayList<>();

    private static final List<FabricatingRecipe> hiddenFabricating = new ArrayList<>();

    private static final List<ItemStack> hiddenItems = new ArrayList<>();

    /** Categories other than crafting in which the hidden crafting recipes were hidden as well. */
    private static final List<RecipeType<?>> otherTypes = new ArrayList<>();
    private static List<RecipeHolder<CraftingRecipe>> hiddenOther = List.of();

    private ResearchRecipeHider() {
    }

    /**
     * The lists are cleared because their entries were hidden in the previous runtime. The
     * listener is added only once, so later runtimes do not stack duplicate refreshes.
     */
    static void setRuntime(@Nullable IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
        hiddenVacuumArc.clear();
        hiddenPressing.clear();
        hiddenCrafting.clear();
        hiddenFabricating.clear();
        hiddenItems.clear();
        otherTypes.clear();
        if (!listening) {
            ClientResearchData.addListener(ResearchRecipeHider::refresh);
            listening = true;
        }
        refresh();
    }

    /** Unhides the last pass's recipes, hides those of uncompleted research, then updates the item list. */
    static void refresh() {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing happens until both a JEI runtime and a client level exist, because rewards are
        // resolved through the level's recipe manager.
        if (runtime == null || minecraft.level == null) return;
        IRecipeManager jei = runtime.getRecipeManager();

        // Restore last pass's hides, then hide whatever is still locked.
        if (!hiddenVacuumArc.isEmpty()) jei.unhideRecipes(MachineCategory.VACUUM_ARC, hiddenVacuumArc);
        if (!hiddenPressing.isEmpty()) jei.unhideRecipes(MachineCategory.PRESSING, hiddenPressing);
        if (!hiddenCrafting.isEmpty()) jei.unhideRecipes(RecipeTypes.CRAFTING, hiddenCrafting);
        if (!hiddenFabricating.isEmpty()) jei.unhideRecipes(FabricationCategory.TYPE, hiddenFabricating);
        // Each pass starts from empty, so a recipe whose research was completed since the last
        // pass stays unhidden.
        hiddenVacuumArc.clear();
        hiddenPressing.clear();
        hiddenCrafting.clear();
        hiddenFabricating.clear();

        RecipeManager recipes = minecraft.level.getRecipeManager();
        for (Research research : ClientResearchData.all()) {
            if (ClientResearchData.isCompleted(research.id())) continue;
            research.rewards().forEach(reward -> {
                if (!(reward instanceof RecipeReward recipeReward)) return;
                // This cast is unchecked, since the id can name any recipe type, so the value is
                // tested below. Only plain crafting recipes keep the holder; the machine
                // categories take the recipe itself.
                @SuppressWarnings("unchecked")
                RecipeHolder<CraftingRecipe> holder =
                        (RecipeHolder<CraftingRecipe>) recipes.byKey(recipeReward.recipe()).orElse(null);
                // A reward whose recipe id is not in the recipe manager is skipped.
                if (holder == null) return;
                Recipe<?> raw = holder.value();
                // A recipe goes into the first list whose type matches, and only that one.
                if (raw instanceof VacuumArcRecipe arc) hiddenVacuumArc.add(arc);
                else if (raw instanceof PressingRecipe press) hiddenPressing.add(press);
                else if (raw instanceof FabricatingRecipe fab) hiddenFabricating.add(fab);
                else if (raw instanceof CraftingRecipe) hiddenCrafting.add(holder);
            });
        }
        if (!hiddenVacuumArc.isEmpty()) jei.hideRecipes(MachineCategory.VACUUM_ARC, hiddenVacuumArc);
        if (!hiddenPressing.isEmpty()) jei.hideRecipes(MachineCategory.PRESSING, hiddenPressing);
        if (!hiddenCrafting.isEmpty()) jei.hideRecipes(RecipeTypes.CRAFTING, hiddenCrafting);
        if (!hiddenFabricating.isEmpty()) jei.hideRecipes(FabricationCategory.TYPE, hiddenFabricating);

        // This must run after hiddenCrafting is refilled, because it copies that list.
        hideInOtherCategories(jei);
        hideItems(minecraft, recipes);
    }

    /**
     * Hides the locked crafting recipes in every other category whose recipes
     * are recipe holders, not just the crafting category.
     */
    private static void hideInOtherCategories(IRecipeManager jei) {
        for (RecipeType type : otherTypes) {
            // The previous pass's copy is unhidden from each category it was hidden in. Clearing
            // otherTypes then keeps the next pass from unhiding it again.
            jei.unhideRecipes(type, hiddenOther);
        }
        otherTypes.clear();
        if (hiddenCrafting.isEmpty()) return;

        // A separate copy keeps the list these categories were hidden with unchanged when
        // hiddenCrafting is cleared on the next pass.
        hiddenOther = new ArrayList<>(hiddenCrafting);
        jei.createRecipeCategoryLookup().get().forEach(category -> {
            RecipeType<?> type = category.getRecipeType();
            if (type.equals(RecipeTypes.CRAFTING)) return;
            // Only categories whose recipe class is a recipe holder can take these holders.
            if (!RecipeHolder.class.isAssignableFrom(type.getRecipeClass())) return;
            otherTypes.add(type);
            jei.hideRecipes(type, hiddenOther);
        });
    }

    /**
     * Removes the recipe outputs of out-of-reach research from the item list,
     * keeping any item that a reachable research also gives a recipe for.
     */
    private static void hideItems(Minecraft minecraft, RecipeManager recipes) {
        IIngredientManager ingredients = runtime.getIngredientManager();
        if (!hiddenItems.isEmpty()) {
            // Items removed last pass are put back first, so items that are now in reach return.
            ingredients.addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hiddenItems);
        }
        hiddenItems.clear();

        // Highest tier among the completed research.
        int frontier = 0;
        for (ResourceLocation id : ClientResearchData.completed()) {
            Research done = ClientResearchData.get(id);
            // Completed ids with no research entry are skipped.
            if (done != null) frontier = Math.max(frontier, done.tier().ordinal());
        }

        Set<Item> far = new HashSet<>();
        Set<Item> near = new HashSet<>();
        for (Research research : ClientResearchData.all()) {
            boolean completed = ClientResearchData.isCompleted(research.id());
            boolean advHeld = research.advancement().isPresent()
                    && !completed
                    && !ClientResearchData.isUnlocked(research.id());

            // With nothing completed, the frontier is 0 and tiers 0 and 1 are reachable. With a
            // frontier of 2, tier 3 is reachable and tier 4 is far.
            boolean beyondFrontier = !completed && research.tier().ordinal() > frontier + 1;
            // Each research sends all its reward outputs to one set only.
            Set<Item> target = (advHeld || beyondFrontier) ? far : near;
            research.rewards().forEach(reward -> {
                if (!(reward instanceof RecipeReward recipeReward)) return;
                recipes.byKey(recipeReward.recipe()).ifPresent(holder ->
                        target.add(holder.value()
                                .getResultItem(minecraft.level.registryAccess()).getItem()));
            });
            // Research still held back by an advancement also hides its cost items.
            if (advHeld) {
                for (ResearchCost cost : research.cost()) {
                    for (ItemStack stack : cost.ingredient().getItems()) {
                        ResourceLocation item = BuiltInRegistries.ITEM.getKey(stack.getItem());
                        // Only the mod's own items.
                        if (item.getNamespace().equals("galtafen")) {
                            // Cost items are subject to the same near check below, so a cost item
                            // that is also a reachable reward stays visible.
                            far.add(stack.getItem());
                        }
                    }
                }
            }
        }
        // Near wins, so an item given by any reachable research is never removed.
        far.removeAll(near);
        for (Item item : far) {
            // One stack of count 1 is added per item, whatever the recipe yields.
            hiddenItems.add(new ItemStack(item));
        }
        if (!hiddenItems.isEmpty()) {
            ingredients.removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hiddenItems);
        }
    }
}
