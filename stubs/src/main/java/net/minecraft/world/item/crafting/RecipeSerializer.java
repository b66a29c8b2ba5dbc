// Stand-in for Minecraft: RecipeSerializer, the data and network codecs of one recipe kind, registered by id.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
	RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", new ShapedRecipe.Serializer());
	RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = register("crafting_shapeless", new ShapelessRecipe.Serializer());
	RecipeSerializer<StonecutterRecipe> STONECUTTER = register("stonecutting", new StonecutterRecipe.Serializer());
	RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting", new AbstractCookingRecipe.Serializer<>(SmeltingRecipe::new, 200));
	RecipeSerializer<BlastingRecipe> BLASTING_RECIPE = register("blasting", new AbstractCookingRecipe.Serializer<>(BlastingRecipe::new, 100));

	MapCodec<T> codec();

	StreamCodec<RegistryFriendlyByteBuf, T> streamCodec();

	static <S extends RecipeSerializer<T>, T extends Recipe<?>> S register(String name, S serializer) {
		BuiltInRegistries.RECIPE_SERIALIZER.register(ResourceKey.create(Registries.RECIPE_SERIALIZER, ResourceLocation.withDefaultNamespace(name)), serializer);
		return serializer;
	}
}
