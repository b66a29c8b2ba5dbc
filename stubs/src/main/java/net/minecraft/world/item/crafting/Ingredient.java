// Stand-in for Minecraft: Ingredient, a recipe input matching some items or an item tag.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
	public static final Ingredient EMPTY = new Ingredient(List.of());
	public static final Codec<Ingredient> CODEC = new IngredientCodec(true);
	public static final Codec<Ingredient> CODEC_NONEMPTY = new IngredientCodec(false);
	public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of((buf, ingredient) -> {
		ItemStack[] items = ingredient.getItems();
		buf.writeVarInt(items.length);
		for (ItemStack stack : items) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
	}, buf -> {
		int size = buf.readVarInt();
		List<Value> values = new ArrayList<>();
		for (int i = 0; i < size; i++) values.add(new ItemValue(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf).getItem()));
		return new Ingredient(values);
	});

	private final List<Value> values;

	private Ingredient(List<Value> values) {
		this.values = List.copyOf(values);
	}

	public static Ingredient of() {
		return EMPTY;
	}

	public static Ingredient of(ItemLike... items) {
		List<Value> values = new ArrayList<>();
		for (ItemLike item : items) {
			Item it = item.asItem();
			if (it != null && it != Items.AIR) values.add(new ItemValue(it));
		}
		return values.isEmpty() ? EMPTY : new Ingredient(values);
	}

	public static Ingredient of(ItemStack... stacks) {
		return of(Arrays.stream(stacks).filter(s -> !s.isEmpty()).map(ItemStack::getItem).toArray(ItemLike[]::new));
	}

	public static Ingredient of(TagKey<Item> tag) {
		return new Ingredient(List.of(new TagValue(tag)));
	}

	public ItemStack[] getItems() {
		List<ItemStack> stacks = new ArrayList<>();
		for (Value value : values) {
			if (value instanceof ItemValue item) {
				stacks.add(new ItemStack(item.item()));
			} else if (value instanceof TagValue tag) {
				BuiltInRegistries.ITEM.getTag(tag.tag()).ifPresent(set -> {
					for (Holder<Item> holder : set) stacks.add(new ItemStack(holder.value()));
				});
			}
		}
		return stacks.toArray(new ItemStack[0]);
	}

	@Override
	public boolean test(ItemStack stack) {
		if (stack == null) return false;
		if (isEmpty()) return stack.isEmpty();
		for (Value value : values) {
			if (value instanceof ItemValue item && stack.is(item.item())) return true;
			if (value instanceof TagValue tag && stack.is(tag.tag())) return true;
		}
		return false;
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Ingredient other && values.equals(other.values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		return "Ingredient" + values;
	}

	private interface Value {
	}

	/**
	 * This stub's item value holds only an item, while Minecraft's holds a whole stack, so
	 * getItems gives new one-count stacks and the stream codec decodes only each stack's item.
	 */
	private record ItemValue(Item item) implements Value {
	}

	private record TagValue(TagKey<Item> tag) implements Value {
	}

	// JSON form: {"item": id} or {"tag": id}, or a list of those.
	private static final class IngredientCodec implements Codec<Ingredient> {
		private final boolean allowEmpty;

		IngredientCodec(boolean allowEmpty) {
			this.allowEmpty = allowEmpty;
		}

		@Override
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient input) {
			if (input.isEmpty() && !allowEmpty) return DataResult.error(() -> "Empty ingredient not allowed");
			List<T> encoded = new ArrayList<>();
			for (Value value : input.values) {
				Map<String, T> map = new LinkedHashMap<>();
				if (value instanceof ItemValue item) {
					map.put("item", ops.createString(String.valueOf(BuiltInRegistries.ITEM.getKey(item.item()))));
				} else if (value instanceof TagValue tag) {
					map.put("tag", ops.createString(tag.tag().location().toString()));
				}
				encoded.add(ops.createMap(map));
			}
			return DataResult.success(encoded.size() == 1 ? encoded.get(0) : ops.createList(encoded));
		}

		@Override
		public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
			List<T> entries = ops.getList(input).result().orElse(List.of(input));
			List<Value> values = new ArrayList<>();
			for (T entry : entries) {
				DataResult<Map<String, T>> map = ops.getMap(entry);
				if (map.isError()) return DataResult.error(() -> "Not an ingredient: " + entry);
				Map<String, T> fields = map.getOrThrow();
				if (fields.containsKey("item")) {
					String id = ops.getStringValue(fields.get("item")).result().orElse("");
					ResourceLocation location = ResourceLocation.tryParse(id);
					if (location == null || !BuiltInRegistries.ITEM.containsKey(location)) return DataResult.error(() -> "Unknown item '" + id + "'");
					Item item = BuiltInRegistries.ITEM.get(location);
					if (item == Items.AIR) return DataResult.error(() -> "Empty ingredient not allowed here");
					values.add(new ItemValue(item));
				} else if (fields.containsKey("tag")) {
					String id = ops.getStringValue(fields.get("tag")).result().orElse("");
					ResourceLocation location = ResourceLocation.tryParse(id);
					if (location == null) return DataResult.error(() -> "Bad tag id '" + id + "'");
					values.add(new TagValue(TagKey.create(Registries.ITEM, location)));
				} else {
					return DataResult.error(() -> "Ingredient needs an item or a tag: " + entry);
				}
			}
			if (values.isEmpty() && !allowEmpty) return DataResult.error(() -> "Empty ingredient not allowed");
			return DataResult.success(values.isEmpty() ? EMPTY : new Ingredient(values));
		}
	}
}
