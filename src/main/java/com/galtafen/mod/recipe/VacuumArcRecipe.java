/*
 * Defines the vacuum arc furnace recipe, which uses MachineRecipe for input-slot assignment, the
 * optional fluid check and the low-gravity flag, and adds only its own serializer and recipe type,
 * each fetched from ModRecipes when called. The six-argument constructor matches
 * MachineRecipe.Factory, so VacuumArcRecipe::new can build instances during decoding.
 */
package com.galtafen.mod.recipe;

import com.galtafen.mod.init.ModRecipes;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.fluids.FluidStack;

/** Vacuum Arc Furnace recipe - ingredient + count, optional fluid, result, time, energy. */
public class VacuumArcRecipe extends MachineRecipe {

    public VacuumArcRecipe(List<FabricatingRecipe.Part> inputs, FluidStack fluid, boolean lowGravity,
                           ItemStack result, int processingTime, int energyPerTick) {
        super(inputs, fluid, lowGravity, result, processingTime, energyPerTick);
    }

    /** Convenience single-slot, fluid-free recipe without low gravity. */
    public VacuumArcRecipe(Ingredient ingredient, int count, ItemStack result, int processingTime, int energyPerTick) {
        // Wraps the single ingredient and count in a one-element Part list. The fluid is set to
        // empty, so any tank passes fluidMatches, and lowGravity is false.
        this(List.of(new FabricatingRecipe.Part(ingredient, count)), FluidStack.EMPTY, false, result, processingTime, energyPerTick);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.VACUUM_ARC_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipes.VACUUM_ARC_TYPE.get();
    }
}
