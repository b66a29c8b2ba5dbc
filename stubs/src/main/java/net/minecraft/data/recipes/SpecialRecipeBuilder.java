// Stand-in for Minecraft: SpecialRecipeBuilder, a code-defined crafting recipe saved under an id.
package net.minecraft.data.recipes;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Recipe;

public class SpecialRecipeBuilder {
	private final Function<CraftingBookCategory, Recipe<?>> factory;

	public SpecialRecipeBuilder(Function<CraftingBookCategory, Recipe<?>> factory) {
		this.factory = factory;
	}

	public static SpecialRecipeBuilder special(Function<CraftingBookCategory, Recipe<?>> factory) {
		return new SpecialRecipeBuilder(factory);
	}

	public void save(RecipeOutput output, ResourceLocation id) {
		output.accept(id, factory.apply(CraftingBookCategory.MISC), null);
	}
}
