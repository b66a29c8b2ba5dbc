package com.galtafen.mod.fabrication;

import com.galtafen.mod.recipe.FabricatingRecipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * Resolves an order against stock: for each needed item, how much to pull and how much to
 * craft. Crafting is recursive; stock use is tracked across the whole breakdown so two
 * paths to one item can't both spend it. Leftovers from rounding up to whole crafts and from
 * crafting remainders are added to the output.
 */
public final class FabricationPlanner {

    /** Crafting-chain depth before an ingredient is just missing; bounds the recursion. */
    private static final int MAX_DEPTH = 8;

    /** Total search steps per plan, so a pathological recipe set can't hang the search. */
    private static final int MAX_STEPS = 6000;

    /** Largest batch the planner accepts. */
    public static final int MAX_CRAFTS = 4096;

    /** Row status: drawn from stock. */
    public static final int HAVE = 0;
    /** Row status: crafted from a recipe. */
    public static final int CRAFT = 1;
    /** Row status: neither in stock nor craftable. */
    public static final int MISSING = 2;

    /**
     * One ingredient line. `via` names the item it is crafted into; empty at the top level.
     */
    public record Row(ItemStack stack, long need, long have, ItemStack via, int status) {
    }

    /**
     * The breakdown for a batch: `extract` to take from stock, `output` the result plus
     * leftovers, `base` the whole batch's time and power.
     */
    public record Plan(boolean ok, List<Row> rows, Map<StackKey, Long> extract,
                       Map<StackKey, Long> output, FabricationCost.Base base) {
    }

    /** A row's aggregation key: what, what it is crafted into, and its status. */
    private record RowKey(StackKey stack, StackKey via, int status) {
    }

    /** Mutable search accumulator, copied before a speculative craft so fallbacks stay clean. */
    private static final class State {

        /**
         * Stock drawn so far per stack. A variant's free amount is its count minus this.
         */
        Map<StackKey, Long> used = new LinkedHashMap<>();

        Map<RowKey, Long> rows = new LinkedHashMap<>();

        /**
         * Leftovers from rounding up and from crafting remainders, later added to the plan's
         * output.
         */
        Map<StackKey, Long> surplus = new LinkedHashMap<>();

        /** Craft counts per recipe, used to sum up the cost. */
        Map<ResourceLocation, Long> crafts = new LinkedHashMap<>();

        /**
         * Counts every need call, including those in abandoned branches.
         */
        int steps;

        /**
         * Fresh maps, so a failed trial leaves this state unchanged.
         */
        State copy() {
            State copy = new State();
            copy.used.putAll(used);
            copy.rows.putAll(rows);
            copy.surplus.putAll(surplus);
            copy.crafts.putAll(crafts);
            copy.steps = steps;
            return copy;
        }

        /**
         * Takes over the other state's maps without copying, so the other state must not be used
         * afterwards.
         */
        void assign(State other) {
            used = other.used;
            rows = other.rows;
            surplus = other.surplus;
            crafts = other.crafts;
            steps = other.steps;
        }
    }

    private final FabricationStock stock;

    private final Map<MachineLinks.Kind, MachineLinks.Capacity> machines;

    private final Map<ResourceLocation, List<FabricationRecipes.Entry>> machineRecipes;

    /**
     * Recipes by result item, the lookup used when crafting an ingredient.
     */
    private final Map<Item, List<FabricationRecipes.Entry>> expandable = new HashMap<>();

    private final Map<ResourceLocation, FabricationRecipes.Entry> byId = new HashMap<>();

    /** Indexes the allowed recipes, including those of the given machines. */
    public FabricationPlanner(FabricationStock stock, RecipeManager recipes, RegistryAccess access,
                              Predicate<ResourceLocation> learned,
                              Map<MachineLinks.Kind, MachineLinks.Capacity> machines) {
        this.stock = stock;
        this.machines = machines;
        for (FabricationRecipes.Entry entry : FabricationRecipes.all(recipes, access)) {
            if (learned.test(entry.id())) {
                index(entry);
            }
        }
        var machineEntries = MachineRecipes.entries(recipes, machines.keySet(), learned);
        machineEntries.forEach(this::index);
        this.machineRecipes = MachineRecipes.group(machineEntries);
    }

    private void index(FabricationRecipes.Entry entry) {
        expandable.computeIfAbsent(entry.result().getItem(), item -> new ArrayList<>()).add(entry);
        byId.put(entry.id(), entry);
    }

    public Plan plan(FabricationRecipes.Entry entry, long crafts) {
        State state = new State();
        boolean ok = true;
        for (FabricatingRecipe.Part part : entry.parts()) {
            // &= rather than &&, so every part is searched even after one fails and the rows show
            // everything missing. Each part starts with an empty recipe path.
            ok &= need(state, part.ingredient(), part.count() * crafts,
                    null, 0, new HashSet<>());
        }
        List<Row> rows = new ArrayList<>();
        // Rows with the same item and target merge across statuses: counts add up and the
        // highest status wins.
        Map<RowKey, long[]> merged = new LinkedHashMap<>();
        state.rows.forEach((key, count) -> {
            // Status 0 in the key folds the three statuses of one item and target into one row.
            long[] row = merged.computeIfAbsent(
                    new RowKey(key.stack(), key.via(), 0), k -> new long[2]);
            row[0] += count;
            row[1] = Math.max(row[1], key.status());
        });
        merged.forEach((key, row) -> rows.add(new Row(key.stack().stack(), row[0],
                stock.count(key.stack().stack()),
                key.via() == null ? ItemStack.EMPTY : key.via().stack(), (int) row[1])));
        Map<StackKey, Long> output = new LinkedHashMap<>(state.surplus);
        output.merge(new StackKey(entry.result()), entry.result().getCount() * crafts, Long::sum);
        FabricationCost.Base base = cost(entry, crafts);
        for (var step : state.crafts.entrySet()) {
            // Each intermediate recipe is priced once, for its total crafts across the breakdown.
            base = base.plus(cost(byId.get(step.getKey()), step.getValue()));
        }
        return new Plan(ok, rows, state.used, output, base);
    }

    /** Base cost of one step: from its machine when it has one, otherwise the default pricing. */
    private FabricationCost.Base cost(FabricationRecipes.Entry entry, long crafts) {
        return entry.machine() == null ? FabricationCost.base(entry, crafts)
                : machines.get(entry.machine()).cost(entry, crafts);
    }

    /** The machine recipes, grouped. */
    public Map<ResourceLocation, List<FabricationRecipes.Entry>> machineRecipes() {
        return machineRecipes;
    }

    /** One order across variant recipes: the first that works, else the first variant's plan. */
    public Plan plan(List<FabricationRecipes.Entry> variants, long crafts) {
        Plan first = null;
        // The order is in output items, whichever batch count that variant needs.
        long items = crafts * variants.get(0).result().getCount();
        for (FabricationRecipes.Entry entry : variants) {
            long count = entry.result().getCount();
            Plan plan = plan(entry, (items + count - 1) / count);
            if (plan.ok()) return plan;
            if (first == null) first = plan;
        }
        return first;
    }

    /** How far stock reaches across the variant group, in crafts of the first variant. */
    public long maxCrafts(List<FabricationRecipes.Entry> variants) {
        long best = 0;
        for (FabricationRecipes.Entry entry : variants) {
            // Converted to first-variant crafts and rounded down. 10 crafts yielding 2 each,
            // against a first yield of 4, gives 5.
            best = Math.max(best, maxCrafts(entry) * entry.result().getCount()
                    / variants.get(0).result().getCount());
        }
        return Math.min(MAX_CRAFTS, best);
    }

    /** The largest batch the stock allows, 0 when none. */
    public long maxCrafts(FabricationRecipes.Entry entry) {
        // If a single craft fails, nothing fits. This check also gives the search a known good
        // lower bound.
        if (!plan(entry, 1).ok()) return 0;
        long good = 1;
        long bad = MAX_CRAFTS;
        while (good < bad) { // binary search; assumes a smaller batch works whenever a larger one does
            // Rounding up keeps the range shrinking when good and bad are adjacent, so the loop
            // ends.
            long mid = (good + bad + 1) / 2;
            if (plan(entry, mid).ok()) {
                good = mid;
            } else {
                bad = mid - 1;
            }
        }
        return good;
    }

    private boolean need(State state, Ingredient ingredient, long count,
                         StackKey via, int depth, Set<ResourceLocation> path) {
        state.steps++;
        long remaining = count;

        // Stock first: any free variant the ingredient accepts, counted once across the search.
        for (FabricationStock.Variant variant : stock.variants(ingredient)) {
            StackKey key = new StackKey(variant.stack());
            long free = variant.count() - state.used.getOrDefault(key, 0L);
            if (free <= 0) continue;
            long taken = Math.min(free, remaining);
            state.used.merge(key, taken, Long::sum);
            state.rows.merge(new RowKey(key, via, HAVE), taken, Long::sum);
            // Crafting remainders (such as empty containers) come back as surplus.
            ItemStack remainder = variant.stack().getCraftingRemainingItem();
            if (!remainder.isEmpty()) {
                // One remainder stack's count per item taken.
                state.surplus.merge(new StackKey(remainder), taken * remainder.getCount(), Long::sum);
            }
            if ((remaining -= taken) == 0) return true;
        }

        // Past either limit, the rest goes straight to missing.
        if (depth < MAX_DEPTH && state.steps < MAX_STEPS) {
            // Then each way to craft the ingredient from recipes not already on the current path.
            for (ItemStack sample : ingredient.getItems()) {
                List<FabricationRecipes.Entry> recipes = expandable.get(sample.getItem());
                if (recipes == null) continue;
                for (FabricationRecipes.Entry recipe : recipes) {
                    // Skipping recipes already on this chain stops cycles. The test rejects a
                    // result the ingredient would not accept.
                    if (path.contains(recipe.id()) || !ingredient.test(recipe.result())) continue;
                    // Speculative: stock drawn inside a failed branch is dropped along with the
                    // trial.
                    State trial = state.copy();
                    long perCraft = recipe.result().getCount();
                    // Whole crafts, rounded up. 5 needed at 4 per craft is 2 crafts, leaving 3
                    // extra.
                    long crafts = (remaining + perCraft - 1) / perCraft;
                    StackKey made = new StackKey(recipe.result());
                    // The row records items needed, not items made.
                    trial.rows.merge(new RowKey(made, via, CRAFT), remaining, Long::sum);
                    trial.crafts.merge(recipe.id(), crafts, Long::sum);
                    boolean ok = true;
                    // On the path only while its own parts are searched, so sibling branches can
                    // still use this recipe.
                    path.add(recipe.id());
                    for (FabricatingRecipe.Part part : recipe.parts()) {
                        if (!need(trial, part.ingredient(), part.count() * crafts,
                                made, depth + 1, path)) {
                            ok = false;
                            break;
                        }
                    }
                    path.remove(recipe.id());
                    if (ok) {
                        state.assign(trial);
                        long extra = crafts * perCraft - remaining; // leftovers from rounding up to whole crafts
                        if (extra > 0) state.surplus.merge(made, extra, Long::sum);
                        return true;
                    }
                    state.steps = trial.steps; // failed branches still count against the step budget
                }
            }
        }
        // Stock drawn above stays drawn; only the unmet count is missing. An ingredient with no
        // items is reported as an empty stack.
        ItemStack[] sample = ingredient.getItems();
        state.rows.merge(new RowKey(new StackKey(sample.length == 0 ? ItemStack.EMPTY : sample[0]),
                via, MISSING), remaining, Long::sum);
        return false;
    }
}
