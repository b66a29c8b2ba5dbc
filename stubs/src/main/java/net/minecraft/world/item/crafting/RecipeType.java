// Stand-in for Minecraft: RecipeType, a kind of recipe, registered by id.
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
	RecipeType<CraftingRecipe> CRAFTING = register("crafting");
	RecipeType<SmeltingRecipe> SMELTING = register("smelting");
	RecipeType<BlastingRecipe> BLASTING = register("blasting");
	RecipeType<StonecutterRecipe> STONECUTTING = register("stonecutting");

	static <T extends Recipe<?>> RecipeType<T> register(String name) {
		// Registered types print their full id here, such as "minecraft:crafting"; Minecraft's
		// register prints just "crafting".
		RecipeType<T> type = simple(ResourceLocation.withDefaultNamespace(name));
		BuiltInRegistries.RECIPE_TYPE.register(ResourceKey.create(Registries.RECIPE_TYPE, ResourceLocation.withDefaultNamespace(name)), type);
		return type;
	}

	static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
		return new RecipeType<>() {
			@Override
			public String toString() {
				return id.toString();
			}
		};
	}
}
