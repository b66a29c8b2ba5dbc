/*
 * Defines the pressing machine recipe, which takes slot matching, the fluid check, low-gravity
 * handling and result copying entirely from MachineRecipe and adds only its serializer and type,
 * both looked up from ModRecipes when called. The six-argument constructor has the same shape as
 * MachineRecipe.Factory, so PressingRecipe::new can serve as that factory.
 */
package com.galtafen.mod.recipe;

import com.galtafen.mod.init.ModRecipes;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.fluids.FluidStack;

/** Industrial Pressing recipe - per-stack ingredient + count, optional fluid, result, time, energy. */
public class PressingRecipe extends MachineRecipe {

    public PressingRecipe(List<FabricatingRecipe.Part> inputs, FluidStack fluid, boolean lowGravity,
                          ItemStack result, int processingTime, int energyPerTick) {
        super(inputs, fluid, lowGravity, result, processingTime, energyPerTick);
    }

    /** Convenience single-slot, fluid-free recipe. */
    public PressingRecipe(Ingredient ingredient, int count, ItemStack result, int processingTime, int energyPerTick) {
        // For example, (ingot, 2, plate, 100, 20) becomes a single Part with count 2.
        // FluidStack.EMPTY makes fluidMatches accept any tank, and lowGravity is false.
        this(List.of(new FabricatingRecipe.Part(ingredient, count)), FluidStack.EMPTY, false, result, processingTime, energyPerTick);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.PRESSING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipes.PRESSING_TYPE.get();
    }
}
