/*
 * Defines a recipe made of several ingredient parts, each with its own count, plus a result stack,
 * a processing time and an energy cost per tick. The nested Part record pairs one ingredient with
 * a count and carries its own JSON and network codecs, which MachineRecipe also reuses. The
 * Serializer builds recipes from data with defaults of 200 for time and 40 for energy, and sends
 * them over the network in the same field order as the constructor. Matching through the vanilla
 * matches call never succeeds, so the parts are only exposed through getParts, totalItems and the
 * count-free getIngredients.
 */
package com.galtafen.mod.recipe;

import com.galtafen.mod.init.ModRecipes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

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
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/**
 * The fabricating recipe: several ingredient parts (each its own ingredient and count)
 * plus an energy/time cost.
 */
public class FabricatingRecipe implements Recipe<SingleRecipeInput> {

    /** One part: an ingredient and how many of it the recipe needs. */
    public record Part(Ingredient ingredient, int count) {
        /**
         * The ingredient must be non-empty, while count may be left out and then defaults to 1.
         * Codec.INT places no range on count, so zero or negative values decode as written.
         */
        public static final Codec<Part> CODEC = RecordCodecBuilder.create(in -> in.group(
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(Part::ingredient),
                Codec.INT.optionalFieldOf("count", 1).forGetter(Part::count)).apply(in, Part::new));

        /**
         * The network form writes the ingredient and then the count as a var-int. The count is
         * always sent, so the default of 1 only applies when reading data files.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Part> STREAM_CODEC = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, Part::ingredient,
                ByteBufCodecs.VAR_INT, Part::count,
                Part::new);
    }

    /**
     * The list is stored exactly as passed in, with no copy taken, unlike the List.copyOf in
     * MachineRecipe.
     */
    private final List<Part> parts;
    /**
     * This is the template result: assemble hands out copies of it, but getResultItem returns this
     * instance itself.
     */
    private final ItemStack result;
    private final int processingTime;
    private final int energyPerTick;

    /**
     * Both codecs pass their decoded fields to this constructor by position, so the parameter
     * order must stay parts, result, time, energy.
     */
    public FabricatingRecipe(List<Part> parts, ItemStack result, int processingTime, int energyPerTick) {
        this.parts = parts;
        this.result = result;
        this.processingTime = processingTime;
        this.energyPerTick = energyPerTick;
    }

    public List<Part> getParts() {
        return this.parts;
    }

    public int getProcessingTime() {
        return this.processingTime;
    }

    public int getEnergyPerTick() {
        return this.energyPerTick;
    }

    /** Total items across all parts. */
    public int totalItems() {
        // Sums the counts of all parts: for example, parts (A, 3) and (B, 2) give 5, and an empty
        // list gives 0.
        int total = 0;
        for (Part part : this.parts) total += part.count();
        return total;
    }

    /**
     * Always false: this recipe never matches a single {@link SingleRecipeInput}.
     */
    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return false;
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        // Returns a copy so callers can change or merge the output without altering the stored
        // template.
        return this.result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Returns true for any width and height, because no crafting grid limits this recipe.
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return this.result;
    }

    /**
     * Flat ingredient list, one entry per part (count is dropped; see {@link #getParts()}).
     */
    @Override
    public NonNullList<Ingredient> getIngredients() {
        // Each part adds exactly one entry whatever its count, so (A, 3) appears once.
        NonNullList<Ingredient> list = NonNullList.create();
        for (Part part : this.parts) list.add(part.ingredient());
        return list;
    }

    /**
     * Never shown in the vanilla recipe book.
     */
    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.FABRICATING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipes.FABRICATING_TYPE.get();
    }

    /** Data-driven serializer: {@code ingredients} (part list), {@code result}, {@code processing_time} + {@code energy_per_tick}. */
    public static class Serializer implements RecipeSerializer<FabricatingRecipe> {

        /**
         * The ingredients list is required and has no length limit here, unlike the 1 to 3 limit
         * in MachineRecipe. The result must be present, while time and energy fall back to 200 and
         * 40 when absent.
         */
        private static final MapCodec<FabricatingRecipe> CODEC = RecordCodecBuilder.mapCodec(in -> in.group(
                Part.CODEC.listOf().fieldOf("ingredients").forGetter(r -> r.parts),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(r -> r.result),
                Codec.INT.optionalFieldOf("processing_time", 200).forGetter(r -> r.processingTime),
                Codec.INT.optionalFieldOf("energy_per_tick", 40).forGetter(r -> r.energyPerTick)).apply(in, FabricatingRecipe::new));

        /**
         * Fields go on the wire in constructor order, and both sides read them back in that same
         * order.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, FabricatingRecipe> STREAM_CODEC = StreamCodec.composite(
                Part.STREAM_CODEC.apply(ByteBufCodecs.list()), r -> r.parts,
                ItemStack.STREAM_CODEC, r -> r.result,
                ByteBufCodecs.VAR_INT, r -> r.processingTime,
                ByteBufCodecs.VAR_INT, r -> r.energyPerTick,
                FabricatingRecipe::new);

        @Override
        public MapCodec<FabricatingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, FabricatingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
