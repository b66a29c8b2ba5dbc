// Stand-in for Minecraft: RegistryFileCodec, a holder written as its registry id (or inline when it has none).
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import org.jetbrains.annotations.Nullable;

public final class RegistryFileCodec<E> implements Codec<Holder<E>> {
	private final ResourceKey<? extends Registry<E>> registryKey;
	@Nullable
	private final Codec<E> elementCodec;

	private RegistryFileCodec(ResourceKey<? extends Registry<E>> registryKey, @Nullable Codec<E> elementCodec) {
		this.registryKey = registryKey;
		this.elementCodec = elementCodec;
	}

	// A null element codec means entries can only be referred to by id.
	public static <E> RegistryFileCodec<E> create(ResourceKey<? extends Registry<E>> registryKey, @Nullable Codec<E> elementCodec) {
		return new RegistryFileCodec<>(registryKey, elementCodec);
	}

	@Override
	public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Holder<E> holder) {
		Optional<ResourceKey<E>> key = holder.unwrapKey();
		if (key.isPresent()) {
			return DataResult.success(ops.createString(key.get().location().toString()));
		}
		if (elementCodec == null) {
			return DataResult.error(() -> "Inline " + registryKey.location() + " entries cannot be written");
		}
		return elementCodec.encodeStart(ops, holder.value());
	}

	// An id resolves through the registry when the ops know it; with ops that don't know the registry, it
	// becomes a holder for the key alone.
	@Override
	public <T> DataResult<Holder<E>> parse(DynamicOps<T> ops, T input) {
		DataResult<String> id = ops.getStringValue(input);
		if (id.isError()) {
			if (elementCodec == null) {
				return DataResult.error(() -> "Expected an id of " + registryKey.location());
			}
			return elementCodec.parse(ops, input).map(Holder::direct);
		}
		return id.flatMap(text -> {
			ResourceLocation location = ResourceLocation.tryParse(text);
			if (location == null) {
				return DataResult.error(() -> "Not a valid id: " + text);
			}
			ResourceKey<E> key = ResourceKey.create(registryKey, location);
			Optional<HolderGetter<E>> getter = ops instanceof RegistryOps<T> registryOps ? registryOps.getter(registryKey) : Optional.empty();
			if (getter.isEmpty()) {
				return DataResult.success(Holder.Reference.createStandAlone(key));
			}
			return getter.get().get(key).<DataResult<Holder<E>>>map(DataResult::success)
					.orElseGet(() -> DataResult.error(() -> "Missing " + registryKey.location() + " entry: " + location));
		});
	}
}
