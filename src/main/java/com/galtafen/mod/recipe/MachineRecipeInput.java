package com.galtafen.mod.recipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.neoforged.neoforge.fluids.FluidStack;

/** What a machine offers a recipe: its pooled input stacks and the fluid in its tank. */
public record MachineRecipeInput(List<ItemStack> items, FluidStack fluid) implements RecipeInput {

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
