// Stand-in for Minecraft: ShapelessRecipe, a crafting recipe whose ingredients may lie anywhere in the grid.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
	final String group;
	final CraftingBookCategory category;
	final ItemStack result;
	final NonNullList<Ingredient> ingredients;

	public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
		this.group = group;
		this.category = category;
		this.result = result;
		this.ingredients = ingredients;
	}

	@Override
	public RecipeSerializer<?> getSerializer() {
		return RecipeSerializer.SHAPELESS_RECIPE;
	}

	@Override
	public CraftingBookCategory category() {
		return category;
	}

	@Override
	public ItemStack getResultItem(HolderLookup.Provider registries) {
		return result;
	}

	@Override
	public NonNullList<Ingredient> getIngredients() {
		return ingredients;
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		List<ItemStack> stacks = new ArrayList<>();
		for (int i = 0; i < input.size(); i++) {
			if (!input.getItem(i).isEmpty()) stacks.add(input.getItem(i));
		}
		return stacks.size() == ingredients.size() && assign(0, stacks, new boolean[stacks.size()]);
	}

	// Tries to give every ingredient its own stack.
	private boolean assign(int index, List<ItemStack> stacks, boolean[] used) {
		if (index == ingredients.size()) return true;
		for (int i = 0; i < stacks.size(); i++) {
			if (!used[i] && ingredients.get(index).test(stacks.get(i))) {
				used[i] = true;
				if (assign(index + 1, stacks, used)) return true;
				used[i] = false;
			}
		}
		return false;
	}

	@Override
	public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
		return result.copy();
	}

	@Override
	public boolean canCraftInDimensions(int width, int height) {
		return width * height >= ingredients.size();
	}

	public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
		/**
		 * Minecraft's codec rejects an empty ingredient list and more ingredients than the grid
		 * holds; this stub accepts any list length.
		 */
		private static final MapCodec<ShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(in -> in.group(
				Codec.STRING.optionalFieldOf("group", "").forGetter(r -> r.group),
				CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(r -> r.category),
				ItemStack.STRICT_CODEC.fieldOf("result").forGetter(r -> r.result),
				Ingredient.CODEC_NONEMPTY.listOf().fieldOf("ingredients").forGetter(r -> r.ingredients))
				.apply(in, (group, category, result, ingredients) -> {
					NonNullList<Ingredient> list = NonNullList.create();
					list.addAll(ingredients);
					return new ShapelessRecipe(group, category, result, list);
				}));
		private static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = StreamCodec.of((buf, recipe) -> {
			buf.writeUtf(recipe.group);
			buf.writeEnum(recipe.category);
			buf.writeVarInt(recipe.ingredients.size());
			for (Ingredient ingredient : recipe.ingredients) Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
			ItemStack.STREAM_CODEC.encode(buf, recipe.result);
		}, buf -> {
			String group = buf.readUtf();
			CraftingBookCategory category = buf.readEnum(CraftingBookCategory.class);
			int size = buf.readVarInt();
			NonNullList<Ingredient> ingredients = NonNullList.create();
			for (int i = 0; i < size; i++) ingredients.add(Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
			return new ShapelessRecipe(group, category, ItemStack.STREAM_CODEC.decode(buf), ingredients);
		});

		@Override
		public MapCodec<ShapelessRecipe> codec() {
			return CODEC;
		}

		@Override
		public StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> streamCodec() {
			return STREAM_CODEC;
		}
	}
}
