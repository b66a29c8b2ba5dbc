// Stand-in for Minecraft: Registry, an ordered map of keys to values with holders and tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
	private final ResourceKey<? extends Registry<T>> key;
	// Every holder asked for or registered, in first-seen order; only bound ones count as entries.
	private final Map<ResourceLocation, Holder.Reference<T>> holders = new LinkedHashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
	private final List<Holder.Reference<T>> byId = new ArrayList<>();
	private final Map<T, Integer> ids = new IdentityHashMap<>();
	private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();
	// Old ids that read as current ones (NeoForge's registry aliases).
	private final Map<ResourceLocation, ResourceLocation> aliases = new HashMap<>();

	public Registry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	/**
	 * There is no freezing, so registering works at any time here; Minecraft's registry throws
	 * once it is frozen.
	 */
	public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
		if (value == null) {
			throw new NullPointerException("value for " + entryKey);
		}
		Holder.Reference<T> holder = holders.computeIfAbsent(entryKey.location(), id -> new Holder.Reference<>(entryKey));
		if (holder.isBound()) {
			throw new IllegalStateException("Duplicate registration of " + entryKey);
		}
		if (byValue.containsKey(value)) {
			throw new IllegalStateException("Value of " + entryKey + " already registered as " + byValue.get(value).key());
		}
		holder.bindValue(value);
		byValue.put(value, holder);
		ids.put(value, byId.size());
		byId.add(holder);
		return holder;
	}

	// The holder for a key, bound later by register(); lets holders be handed out before registration.
	public Holder.Reference<T> getOrCreateHolder(ResourceKey<T> entryKey) {
		return holders.computeIfAbsent(entryKey.location(), id -> new Holder.Reference<>(entryKey));
	}

	@Nullable
	public ResourceLocation getKey(T value) {
		Holder.Reference<T> holder = byValue.get(value);
		return holder == null ? null : holder.key().location();
	}

	public Optional<ResourceKey<T>> getResourceKey(T value) {
		return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
	}

	public int getId(@Nullable T value) {
		Integer id = value == null ? null : ids.get(value);
		return id == null ? -1 : id;
	}

	@Nullable
	public T byId(int id) {
		return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
	}

	public void addAlias(ResourceLocation from, ResourceLocation to) {
		aliases.put(from, to);
	}

	@Nullable
	public T get(@Nullable ResourceLocation id) {
		Holder.Reference<T> holder = id == null ? null : holders.get(holders.containsKey(id) ? id : aliases.getOrDefault(id, id));
		return holder != null && holder.isBound() ? holder.value() : null;
	}

	@Nullable
	public T get(@Nullable ResourceKey<T> entryKey) {
		return entryKey == null ? null : get(entryKey.location());
	}

	public Optional<T> getOptional(@Nullable ResourceLocation id) {
		return Optional.ofNullable(get(id));
	}

	public Optional<T> getOptional(@Nullable ResourceKey<T> entryKey) {
		return Optional.ofNullable(get(entryKey));
	}

	public boolean containsKey(ResourceLocation id) {
		Holder.Reference<T> holder = holders.get(id);
		return holder != null && holder.isBound();
	}

	public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
		Holder.Reference<T> holder = holders.get(entryKey.location());
		return holder != null && holder.isBound() ? Optional.of(holder) : Optional.empty();
	}

	public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
		Holder.Reference<T> holder = holders.get(id);
		return holder != null && holder.isBound() ? Optional.of(holder) : Optional.empty();
	}

	public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> entryKey) {
		return getHolder(entryKey).orElseThrow(() -> new IllegalStateException("Missing key in " + key.location() + ": " + entryKey));
	}

	// Values by their id text ("namespace:path").
	public com.mojang.serialization.Codec<T> byNameCodec() {
		// Encoding a value that was never registered writes the text "null" here; Minecraft's
		// byNameCodec returns an error instead.
		return com.mojang.serialization.Codec.STRING.comapFlatMap(text -> {
			ResourceLocation id = ResourceLocation.tryParse(text);
			T value = id == null ? null : get(id);
			return value != null ? com.mojang.serialization.DataResult.success(value)
					: com.mojang.serialization.DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + text);
		}, value -> String.valueOf(getKey(value)));
	}

	public Holder<T> wrapAsHolder(T value) {
		Holder.Reference<T> holder = byValue.get(value);
		return holder != null ? holder : Holder.direct(value);
	}

	public Stream<Holder.Reference<T>> holders() {
		return byId.stream();
	}

	public Set<ResourceLocation> keySet() {
		Set<ResourceLocation> keys = new LinkedHashSet<>();
		for (Holder.Reference<T> holder : byId) {
			keys.add(holder.key().location());
		}
		return keys;
	}

	public int size() {
		return byId.size();
	}

	public Stream<T> stream() {
		return byId.stream().map(Holder.Reference::value);
	}

	@Override
	public Iterator<T> iterator() {
		return stream().iterator();
	}

	public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
		return Optional.ofNullable(tags.get(tag));
	}

	public HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) {
		return tags.computeIfAbsent(tag, HolderSet.Named::new);
	}

	// Replaces every tag with the given ones (as loaded from tag files): a member then answers is(tag) for its tags only,
	// and a tag not given is empty.
	public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
		Map<Holder.Reference<T>, Set<TagKey<T>>> byHolder = new IdentityHashMap<>();
		for (Holder.Reference<T> holder : holders.values()) {
			byHolder.put(holder, new LinkedHashSet<>());
		}
		for (HolderSet.Named<T> named : tags.values()) {
			named.bind(List.of());
		}
		newTags.forEach((tag, members) -> {
			getOrCreateTag(tag).bind(members);
			for (Holder<T> member : members) {
				if (member instanceof Holder.Reference<T> reference && byHolder.containsKey(reference)) {
					byHolder.get(reference).add(tag);
				}
			}
		});
		byHolder.forEach(Holder.Reference::bindTags);
	}

	// Keys that holders were handed out for but that were never registered.
	List<ResourceKey<T>> unboundKeys() {
		List<ResourceKey<T>> keys = new ArrayList<>();
		for (Holder.Reference<T> holder : holders.values()) {
			if (!holder.isBound()) {
				keys.add(holder.key());
			}
		}
		return keys;
	}

	public HolderLookup.RegistryLookup<T> asLookup() {
		return new HolderLookup.RegistryLookup<>() {
			@Override
			public ResourceKey<? extends Registry<? extends T>> key() {
				return key;
			}

			@Override
			public Stream<Holder.Reference<T>> listElements() {
				return holders();
			}

			@Override
			public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
				return getHolder(entryKey);
			}

			@Override
			public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
				return getTag(tag);
			}
		};
	}

	@Override
	public String toString() {
		return "Registry[" + key.location() + " (" + byId.size() + ")]";
	}
}
