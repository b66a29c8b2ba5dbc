package com.galtafen.mod.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * Shared base for the fluid-aware machine recipes (Pressing, Vacuum Arc).
 * Carries the common timing/energy/result/ingredient fields, an optional fluid
 * and a low-gravity flag.
 *
 * <p>Ingredients are a LIST of slot entries, {@code (itemOrTag, count)}. The matching
 * manager ({@link #assign}) finds an assignment of the slots to input stacks - each
 * slot needs a distinct stack with the right item and at least {@code count} of it.
 */
public abstract class MachineRecipe implements Recipe<MachineRecipeInput> {

    final List<FabricatingRecipe.Part> inputs;
    final FluidStack fluid;
    final boolean lowGravity;
    final ItemStack result;
    final int processingTime;
    final int energyPerTick;

    protected MachineRecipe(List<FabricatingRecipe.Part> inputs, FluidStack fluid, boolean lowGravity,
                            ItemStack result, int processingTime, int energyPerTick) {
        // List.copyOf gives an unmodifiable copy, so getInputs can return it directly. A null
        // element throws here.
        this.inputs = List.copyOf(inputs);
        this.fluid = fluid;
        this.lowGravity = lowGravity;
        this.result = result;
        this.processingTime = processingTime;
        this.energyPerTick = energyPerTick;
    }

    public int getProcessingTime() {
        return this.processingTime;
    }

    public int getEnergyPerTick() {
        return this.energyPerTick;
    }

    /** The input slots - each an (ingredient, count) pair. */
    public List<FabricatingRecipe.Part> getInputs() {
        return this.inputs;
    }

    public FluidStack getFluid() {
        return this.fluid;
    }

    /** True when the recipe requires Low Gravity mode. */
    public boolean needsLowGravity() {
        return this.lowGravity;
    }

    /** The concrete stacks that can fill input slot {@code index}, at that slot's count. */
    public List<ItemStack> getInputStacks(int index) {
        // An out-of-range index throws. Each stack carries the slot's count, e.g. an ingredient of
        // three items at count 4 gives three stacks of 4.
        FabricatingRecipe.Part slot = this.inputs.get(index);
        return Arrays.stream(slot.ingredient().getItems())
                .map(stack -> stack.copyWithCount(slot.count()))
                .toList();
    }

    /** True when {@code stack} can fill at least one of this recipe's input slots. */
    public boolean uses(ItemStack stack) {
        for (FabricatingRecipe.Part slot : this.inputs) {
            // Checks the item only. Stack size and the slot's count are ignored here.
            if (slot.ingredient().test(stack)) return true;
        }
        return false;
    }

    /**
     * The matching manager: finds an assignment of input slots to the given stacks
     * (backtracking bipartite matching) - each slot gets a distinct non-empty stack
     * whose item it accepts, with at least {@code count} of it. Returns a per-slot
     * array of chosen stack indices, or null if no complete assignment exists.
     * The order of the stacks doesn't matter.
     */
    @Nullable
    public int[] assign(List<ItemStack> stacks) {
        // With no input slots the result is an empty array, not null, so any input matches.
        int[] chosen = new int[this.inputs.size()];
        return assign(stacks, 0, new boolean[stacks.size()], chosen) ? chosen : null;
    }

    private boolean assign(List<ItemStack> stacks, int slot, boolean[] used, int[] chosen) {
        if (slot == this.inputs.size()) return true; // all slots filled
        FabricatingRecipe.Part slotDef = this.inputs.get(slot);
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack stack = stacks.get(i);
            // Each stack fills at most one slot, and an empty stack never fills one.
            if (used[i] || stack.isEmpty()) continue;
            // The count is a minimum: a slot needing 4 accepts a stack of 5.
            if (!slotDef.ingredient().test(stack) || stack.getCount() < slotDef.count()) continue;
            used[i] = true;
            chosen[slot] = i;
            if (assign(stacks, slot + 1, used, chosen)) return true;
            // Undo the choice so a later slot can claim this stack. Example: slot 0 accepts iron
            // or copper and slot 1 only iron. With stacks [iron, copper], slot 0 first takes iron
            // and slot 1 fails. Slot 0 then retries with copper, and slot 1 takes iron.
            used[i] = false;
        }
        return false;
    }

    /** True when {@code tank} holds (at least) this recipe's fluid, or the recipe needs no fluid. */
    public boolean fluidMatches(FluidStack tank) {
        // An empty recipe fluid matches any tank, even an empty one. Otherwise the fluid and its
        // components must be equal, and the tank may hold more than needed.
        return this.fluid.isEmpty()
                || (FluidStack.isSameFluidSameComponents(this.fluid, tank) && tank.getAmount() >= this.fluid.getAmount());
    }

    @Override
    public boolean matches(MachineRecipeInput input, Level level) {
        // The fluid test runs first, so the slot search is skipped when the fluid does not match.
        return fluidMatches(input.fluid()) && assign(input.items()) != null;
    }

    @Override
    public ItemStack assemble(MachineRecipeInput input, HolderLookup.Provider registries) {
        return this.result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return this.result;
    }

    /** Flat ingredient list, one entry per input slot (counts are dropped). */
    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        this.inputs.forEach(slot -> list.add(slot.ingredient()));
        return list;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    /** Builds a concrete machine recipe from the decoded fields. */
    public interface Factory<R extends MachineRecipe> {
        R create(List<FabricatingRecipe.Part> inputs, FluidStack fluid, boolean lowGravity,
                 ItemStack result, int processingTime, int energyPerTick);
    }

    /** Generic JSON-backed serializer for a {@link MachineRecipe} subclass. */
    public static class Serializer<R extends MachineRecipe> implements RecipeSerializer<R> {

        private final MapCodec<R> codec;
        private final StreamCodec<RegistryFriendlyByteBuf, R> streamCodec;

        public Serializer(Factory<R> factory) {
            // JSON requires one to three ingredients and a result. Fluid defaults to empty,
            // low_gravity to false, time to 200 and energy to 40.
            this.codec = RecordCodecBuilder.mapCodec(in -> in.group(
                    FabricatingRecipe.Part.CODEC.listOf(1, 3).fieldOf("ingredients").forGetter(r -> r.inputs),
                    FluidStack.OPTIONAL_CODEC.optionalFieldOf("fluid", FluidStack.EMPTY).forGetter(r -> r.fluid),
                    Codec.BOOL.optionalFieldOf("low_gravity", false).forGetter(r -> r.lowGravity),
                    ItemStack.STRICT_CODEC.fieldOf("result").forGetter(r -> r.result),
                    Codec.INT.optionalFieldOf("processing_time", 200).forGetter(r -> r.processingTime),
                    Codec.INT.optionalFieldOf("energy_per_tick", 40).forGetter(r -> r.energyPerTick)).apply(in, factory::create));

            // The network list has no size bound. Field order must match the factory's parameter
            // order.
            this.streamCodec = StreamCodec.composite(
                    FabricatingRecipe.Part.STREAM_CODEC.apply(ByteBufCodecs.list()), r -> r.inputs,
                    FluidStack.OPTIONAL_STREAM_CODEC, r -> r.fluid,
                    ByteBufCodecs.BOOL, r -> r.lowGravity,
                    ItemStack.STREAM_CODEC, r -> r.result,
                    ByteBufCodecs.VAR_INT, r -> r.processingTime,
                    ByteBufCodecs.VAR_INT, r -> r.energyPerTick,
                    factory::create);
        }

        @Override
        public MapCodec<R> codec() {
            return this.codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, R> streamCodec() {
            return this.streamCodec;
        }
    }
}
