// Stand-in for Minecraft: ItemStack, an item with a count and its data components (item defaults plus this stack's patch).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.ItemCapability;

public final class ItemStack {
	// Vanilla items register when Items loads; stacks are read by id, so Items loads with this class.
	private static final Item AIR = Items.AIR;
	public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new HashMap<>());
	public static final Codec<ItemStack> OPTIONAL_CODEC = new StackCodec(true);
	public static final Codec<ItemStack> CODEC = new StackCodec(false);
	/**
	 * Same as CODEC here; Minecraft's strict codec also rejects a count above the item's stack
	 * size.
	 */
	public static final Codec<ItemStack> STRICT_CODEC = CODEC;
	public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(ItemStack::write, ItemStack::read);
	public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of((buf, stack) -> {
		if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
		write(buf, stack);
	}, buf -> {
		ItemStack stack = read(buf);
		if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
		return stack;
	});

	private final Item item;
	private int count;
	// Changes against the item's default components: a present Optional sets, an empty one removes.
	private final Map<DataComponentType<?>, Optional<?>> patch;

	public ItemStack(ItemLike item) {
		this(item, 1);
	}

	public ItemStack(ItemLike item, int count) {
		this(item == null ? null : item.asItem(), count, new HashMap<>());
	}

	private ItemStack(Item item, int count, Map<DataComponentType<?>, Optional<?>> patch) {
		this.item = item;
		this.count = count;
		this.patch = patch;
	}

	public boolean isEmpty() {
		return this == EMPTY || item == null || item == AIR || count <= 0;
	}

	public Item getItem() {
		return isEmpty() ? AIR : item;
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void setCount(int count) {
		if (this != EMPTY) this.count = count;
	}

	public void grow(int amount) {
		setCount(this.count + amount);
	}

	public void shrink(int amount) {
		grow(-amount);
	}

	public void consume(int amount, LivingEntity entity) {
		if (!(entity instanceof Player player && player.getAbilities().instabuild)) {
			shrink(amount);
		}
	}

	public ItemStack split(int amount) {
		int taken = Math.min(amount, getCount());
		ItemStack part = copyWithCount(taken);
		shrink(taken);
		return part;
	}

	public ItemStack copy() {
		return isEmpty() ? EMPTY : new ItemStack(item, count, new HashMap<>(patch));
	}

	public ItemStack copyWithCount(int count) {
		if (isEmpty()) return EMPTY;
		ItemStack copy = copy();
		copy.setCount(count);
		return copy;
	}

	public ItemStack copyAndClear() {
		if (isEmpty()) return EMPTY;
		ItemStack copy = copy();
		setCount(0);
		return copy;
	}

	/**
	 * Reads the item's Properties value and ignores any stack-size component in the patch, which
	 * Minecraft reads instead.
	 */
	public int getMaxStackSize() {
		return getItem().getDefaultMaxStackSize();
	}

	public boolean isStackable() {
		// Damage plays no part here, unlike Minecraft, where a damaged damageable stack is not
		// stackable.
		return getMaxStackSize() > 1;
	}

	public boolean is(Item item) {
		return getItem() == item;
	}

	public boolean is(TagKey<Item> tag) {
		return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<? extends T> type) {
		Optional<?> changed = patch.get(type);
		if (changed != null) return (T) changed.orElse(null);
		return isEmpty() ? null : (T) item.defaultComponents().get(type);
	}

	public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
		T value = get(type);
		return value != null ? value : fallback;
	}

	public boolean has(DataComponentType<?> type) {
		return get(type) != null;
	}

	public <T> T set(DataComponentType<? super T> type, T value) {
		@SuppressWarnings("unchecked")
		T old = (T) get(type);
		if (this == EMPTY) return old;
		Object fallback = item.defaultComponents().get(type);
		if (value == null) {
			if (fallback != null) patch.put(type, Optional.empty());
			else patch.remove(type);
		} else if (Objects.equals(fallback, value)) patch.remove(type);
		else patch.put(type, Optional.of(value));
		return old;
	}

	public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
		return set(type, updater.apply(getOrDefault(type, fallback)));
	}

	public <T> T remove(DataComponentType<? extends T> type) {
		T old = get(type);
		if (this == EMPTY) return old;
		if (item.defaultComponents().containsKey(type)) patch.put(type, Optional.empty());
		else patch.remove(type);
		return old;
	}

	public <T> T get(Supplier<? extends DataComponentType<? extends T>> type) {
		return get(type.get());
	}

	public <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T fallback) {
		return getOrDefault(type.get(), fallback);
	}

	public boolean has(Supplier<? extends DataComponentType<?>> type) {
		return has(type.get());
	}

	public <T> T set(Supplier<? extends DataComponentType<? super T>> type, T value) {
		return set(type.get(), value);
	}

	public <T> T remove(Supplier<? extends DataComponentType<? extends T>> type) {
		return remove(type.get());
	}

	public boolean isComponentsPatchEmpty() {
		return patch.isEmpty();
	}

	public <T> T getCapability(ItemCapability<T, Void> capability) {
		return capability.getCapability(this, null);
	}

	public <T, C> T getCapability(ItemCapability<T, C> capability, C context) {
		return capability.getCapability(this, context);
	}

	public Rarity getRarity() {
		// Takes the item's rarity only; Minecraft reads the rarity component and raises it for
		// enchanted stacks.
		return getItem().getRarity();
	}

	public Component getHoverName() {
		// Ignores a custom name component, which Minecraft shows first.
		return getItem().getName(this);
	}

	public boolean isCorrectToolForDrops(BlockState state) {
		return getItem().isCorrectToolForDrops(this, state);
	}

	public boolean hasFoil() {
		// Ignores the glint override component, which Minecraft checks before asking the item.
		return getItem().isFoil(this);
	}

	public ItemStack getCraftingRemainingItem() {
		return getItem().getCraftingRemainingItem(this);
	}

	public static boolean isSameItem(ItemStack a, ItemStack b) {
		return a.is(b.getItem());
	}

	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		if (!a.is(b.getItem())) return false;
		if (a.isEmpty() && b.isEmpty()) return true;
		return a.patch.equals(b.patch);
	}

	public static boolean matches(ItemStack a, ItemStack b) {
		return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
	}

	public static int hashItemAndComponents(ItemStack stack) {
		return stack.isEmpty() ? 0 : 31 * System.identityHashCode(stack.getItem()) + stack.patch.hashCode();
	}

	// ---- saving: {id, count, components} with each component under its type id ("!id" marks a removed default)

	public Tag save(HolderLookup.Provider registries) {
		if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
		// The registries argument is ignored and plain NBT ops are used, so component codecs that
		// need registry access fail here. Minecraft encodes with the registries' serialization
		// context.
		return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
	}

	public Tag save(HolderLookup.Provider registries, Tag prefix) {
		Tag saved = save(registries);
		if (prefix instanceof CompoundTag compound && saved instanceof CompoundTag stack) return compound.merge(stack);
		return saved;
	}

	public Tag saveOptional(HolderLookup.Provider registries) {
		return isEmpty() ? new CompoundTag() : save(registries, new CompoundTag());
	}

	public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
		// Registries are ignored and errors are dropped silently; Minecraft parses with their
		// serialization context and logs failures.
		return CODEC.parse(NbtOps.INSTANCE, tag).result();
	}

	public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
		return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
	}

	private static final class StackCodec implements Codec<ItemStack> {
		private final boolean allowEmpty;

		StackCodec(boolean allowEmpty) {
			this.allowEmpty = allowEmpty;
		}

		@Override
		@SuppressWarnings({"unchecked", "rawtypes"})
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
			if (stack.isEmpty()) {
				return allowEmpty ? DataResult.success(ops.createMap(Map.of())) : DataResult.error(() -> "Empty ItemStack not allowed");
			}
			Map<String, T> map = new LinkedHashMap<>();
			map.put("id", ops.createString(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.item))));
			map.put("count", ops.createInt(stack.count));
			Map<String, T> components = new LinkedHashMap<>();
			for (Map.Entry<DataComponentType<?>, Optional<?>> entry : stack.patch.entrySet()) {
				DataComponentType type = entry.getKey();
				ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
				if (id == null || type.codec() == null) continue;
				if (entry.getValue().isEmpty()) {
					components.put("!" + id, ops.createMap(Map.of()));
				} else {
					DataResult<T> value = type.codec().encodeStart(ops, entry.getValue().get());
					if (value.isError()) return value;
					components.put(id.toString(), value.getOrThrow());
				}
			}
			if (!components.isEmpty()) map.put("components", ops.createMap(components));
			return DataResult.success(ops.createMap(map));
		}

		@Override
		@SuppressWarnings({"unchecked", "rawtypes"})
		public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
			DataResult<Map<String, T>> read = ops.getMap(input);
			if (read.isError()) return DataResult.error(() -> "Not an item stack: " + input);
			Map<String, T> map = read.getOrThrow();
			if (map.isEmpty() && allowEmpty) return DataResult.success(EMPTY);
			if (!map.containsKey("id")) return DataResult.error(() -> "Missing item id: " + input);
			String idText = ops.getStringValue(map.get("id")).result().orElse("");
			Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(idText));
			if (item == null) return DataResult.error(() -> "Unknown item: " + idText);
			// Any count is accepted, while Minecraft's codec accepts only 1 to 99.
			int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).result().map(Number::intValue).orElse(1) : 1;
			ItemStack stack = new ItemStack(item, count);
			if (map.containsKey("components")) {
				Map<String, T> components = ops.getMap(map.get("components")).result().orElse(Map.of());
				for (Map.Entry<String, T> entry : components.entrySet()) {
					boolean removed = entry.getKey().startsWith("!");
					String key = removed ? entry.getKey().substring(1) : entry.getKey();
					DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.tryParse(key));
					if (type == null) return DataResult.error(() -> "Unknown data component: " + key);
					if (removed) {
						stack.remove(type);
					} else {
						if (type.codec() == null) continue;
						DataResult<?> value = type.codec().parse(ops, entry.getValue());
						if (value.isError()) return DataResult.error(() -> "Bad component " + key + ": " + value);
						stack.set(type, value.getOrThrow());
					}
				}
			}
			if (!allowEmpty && stack.isEmpty()) return DataResult.error(() -> "Empty ItemStack not allowed");
			return DataResult.success(stack);
		}
	}

	// ---- network form: count, item id, then added and removed components

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
		if (stack.isEmpty()) {
			buf.writeVarInt(0);
			return;
		}
		buf.writeVarInt(stack.count);
		buf.writeVarInt(BuiltInRegistries.ITEM.getId(stack.item));
		int added = 0;
		int removed = 0;
		for (Map.Entry<DataComponentType<?>, Optional<?>> entry : stack.patch.entrySet()) {
			if (entry.getKey().streamCodec() == null) continue;
			if (entry.getValue().isPresent()) added++;
			else removed++;
		}
		buf.writeVarInt(added);
		buf.writeVarInt(removed);
		for (Map.Entry<DataComponentType<?>, Optional<?>> entry : stack.patch.entrySet()) {
			DataComponentType type = entry.getKey();
			if (type.streamCodec() == null || entry.getValue().isEmpty()) continue;
			buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(type));
			type.streamCodec().encode(buf, entry.getValue().get());
		}
		for (Map.Entry<DataComponentType<?>, Optional<?>> entry : stack.patch.entrySet()) {
			if (entry.getKey().streamCodec() == null || entry.getValue().isPresent()) continue;
			buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(entry.getKey()));
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static ItemStack read(RegistryFriendlyByteBuf buf) {
		int count = buf.readVarInt();
		if (count <= 0) return EMPTY;
		Item item = BuiltInRegistries.ITEM.byId(buf.readVarInt());
		ItemStack stack = new ItemStack(item, count);
		int added = buf.readVarInt();
		int removed = buf.readVarInt();
		for (int i = 0; i < added; i++) {
			DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(buf.readVarInt());
			stack.set(type, type.streamCodec().decode(buf));
		}
		for (int i = 0; i < removed; i++) {
			stack.remove(BuiltInRegistries.DATA_COMPONENT_TYPE.byId(buf.readVarInt()));
		}
		return stack;
	}

	@Override
	public String toString() {
		return getCount() + " " + getItem();
	}
}
