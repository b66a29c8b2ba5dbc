// Stand-in for Minecraft: AbstractCookingRecipe, a furnace-style recipe: one ingredient, a result, experience and time.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
	protected final RecipeType<?> type;
	protected final String group;
	protected final CookingBookCategory category;
	protected final Ingredient ingredient;
	protected final ItemStack result;
	/**
	 * Minecraft's class offers getExperience and getCookingTime; this stub has no getters for
	 * experience or cookingTime, so only its serializer reads them.
	 */
	protected final float experience;
	protected final int cookingTime;

	public AbstractCookingRecipe(RecipeType<?> type, String group, CookingBookCategory category, Ingredient ingredient, ItemStack result,
			float experience, int cookingTime) {
		this.type = type;
		this.group = group;
		this.category = category;
		this.ingredient = ingredient;
		this.result = result;
		this.experience = experience;
		this.cookingTime = cookingTime;
	}

	@Override
	public boolean matches(SingleRecipeInput input, Level level) {
		return ingredient.test(input.item());
	}

	@Override
	public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
		return result.copy();
	}

	@Override
	public boolean canCraftInDimensions(int width, int height) {
		return true;
	}

	@Override
	public NonNullList<Ingredient> getIngredients() {
		NonNullList<Ingredient> list = NonNullList.create();
		list.add(ingredient);
		return list;
	}

	@Override
	public ItemStack getResultItem(HolderLookup.Provider registries) {
		return result;
	}

	public CookingBookCategory category() {
		return category;
	}

	@Override
	public RecipeType<?> getType() {
		return type;
	}

	@FunctionalInterface
	public interface Factory<T extends AbstractCookingRecipe> {
		T create(String group, CookingBookCategory category, Ingredient ingredient, ItemStack result, float experience, int cookingTime);
	}

	public static class Serializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
		private final MapCodec<T> codec;
		private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec;

		public Serializer(Factory<T> factory, int defaultCookingTime) {
			this.codec = RecordCodecBuilder.mapCodec(in -> in.group(
					Codec.STRING.optionalFieldOf("group", "").forGetter(r -> r.group),
					CookingBookCategory.CODEC.optionalFieldOf("category", CookingBookCategory.MISC).forGetter(r -> r.category),
					Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(r -> r.ingredient),
					ItemStack.STRICT_CODEC.fieldOf("result").forGetter(r -> r.result),
					Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter(r -> r.experience),
					Codec.INT.optionalFieldOf("cookingtime", defaultCookingTime).forGetter(r -> r.cookingTime))
					.apply(in, factory::create));
			this.streamCodec = StreamCodec.of((buf, recipe) -> {
				buf.writeUtf(recipe.group);
				buf.writeEnum(recipe.category);
				Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.ingredient);
				ItemStack.STREAM_CODEC.encode(buf, recipe.result);
				buf.writeFloat(recipe.experience);
				buf.writeVarInt(recipe.cookingTime);
			}, buf -> factory.create(buf.readUtf(), buf.readEnum(CookingBookCategory.class),
					Ingredient.CONTENTS_STREAM_CODEC.decode(buf), ItemStack.STREAM_CODEC.decode(buf), buf.readFloat(), buf.readVarInt()));
		}

		@Override
		public MapCodec<T> codec() {
			return codec;
		}

		@Override
		public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
			return streamCodec;
		}
	}
}
