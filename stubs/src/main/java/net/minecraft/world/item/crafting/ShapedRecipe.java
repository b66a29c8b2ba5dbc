// Stand-in for Minecraft: ShapedRecipe, a crafting recipe laid out by a pattern of keyed ingredients.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
	final String group;
	final CraftingBookCategory category;
	final Map<String, Ingredient> key;
	final List<String> pattern;
	final ItemStack result;
	private final int width;
	private final int height;
	private final NonNullList<Ingredient> ingredients;

	/**
	 * Minecraft trims blank edge rows and columns from the pattern and rejects unequal row widths,
	 * unused key symbols and oversized patterns as codec errors; this stub keeps the pattern as
	 * given, checks only undefined symbols, and throws for them.
	 */
	public ShapedRecipe(String group, CraftingBookCategory category, Map<String, Ingredient> key, List<String> pattern, ItemStack result) {
		this.group = group;
		this.category = category;
		this.key = Map.copyOf(key);
		this.pattern = List.copyOf(pattern);
		this.result = result;
		this.height = pattern.size();
		this.width = pattern.isEmpty() ? 0 : pattern.get(0).length();
		this.ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				char symbol = pattern.get(y).charAt(x);
				if (symbol == ' ') continue;
				Ingredient ingredient = key.get(String.valueOf(symbol));
				if (ingredient == null) throw new IllegalArgumentException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
				ingredients.set(x + y * width, ingredient);
			}
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public RecipeSerializer<?> getSerializer() {
		return RecipeSerializer.SHAPED_RECIPE;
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

	// The pattern may sit anywhere in the grid and may be mirrored left to right.
	@Override
	public boolean matches(CraftingInput input, Level level) {
		for (int dx = 0; dx + width <= input.width(); dx++) {
			for (int dy = 0; dy + height <= input.height(); dy++) {
				if (matches(input, dx, dy, false) || matches(input, dx, dy, true)) return true;
			}
		}
		return false;
	}

	private boolean matches(CraftingInput input, int dx, int dy, boolean mirrored) {
		for (int x = 0; x < input.width(); x++) {
			for (int y = 0; y < input.height(); y++) {
				int px = x - dx;
				int py = y - dy;
				Ingredient expected = Ingredient.EMPTY;
				if (px >= 0 && py >= 0 && px < width && py < height) {
					expected = ingredients.get((mirrored ? width - 1 - px : px) + py * width);
				}
				if (!expected.test(input.getItem(x, y))) return false;
			}
		}
		return true;
	}

	@Override
	public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
		return result.copy();
	}

	@Override
	public boolean canCraftInDimensions(int width, int height) {
		return width >= this.width && height >= this.height;
	}

	public static class Serializer implements RecipeSerializer<ShapedRecipe> {
		/**
		 * This codec has no show_notification field, which Minecraft's shaped recipe reads with a
		 * default of true, so that value is dropped here.
		 */
		private static final MapCodec<ShapedRecipe> CODEC = RecordCodecBuilder.mapCodec(in -> in.group(
				Codec.STRING.optionalFieldOf("group", "").forGetter(r -> r.group),
				CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(r -> r.category),
				Codec.unboundedMap(Codec.STRING, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter(r -> r.key),
				Codec.STRING.listOf().fieldOf("pattern").forGetter(r -> r.pattern),
				ItemStack.STRICT_CODEC.fieldOf("result").forGetter(r -> r.result))
				.apply(in, ShapedRecipe::new));
		private static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = StreamCodec.of((buf, recipe) -> {
			buf.writeUtf(recipe.group);
			buf.writeEnum(recipe.category);
			buf.writeVarInt(recipe.pattern.size());
			for (String row : recipe.pattern) buf.writeUtf(row);
			buf.writeVarInt(recipe.key.size());
			recipe.key.forEach((symbol, ingredient) -> {
				buf.writeUtf(symbol);
				Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
			});
			ItemStack.STREAM_CODEC.encode(buf, recipe.result);
		}, buf -> {
			String group = buf.readUtf();
			CraftingBookCategory category = buf.readEnum(CraftingBookCategory.class);
			int rows = buf.readVarInt();
			String[] pattern = new String[rows];
			for (int i = 0; i < rows; i++) pattern[i] = buf.readUtf();
			int keys = buf.readVarInt();
			Map<String, Ingredient> key = new java.util.LinkedHashMap<>();
			for (int i = 0; i < keys; i++) key.put(buf.readUtf(), Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
			return new ShapedRecipe(group, category, key, List.of(pattern), ItemStack.STREAM_CODEC.decode(buf));
		});

		@Override
		public MapCodec<ShapedRecipe> codec() {
			return CODEC;
		}

		@Override
		public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() {
			return STREAM_CODEC;
		}
	}
}
