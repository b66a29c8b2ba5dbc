// Stand-in for Minecraft: ByteBufCodecs, the basic StreamCodecs over netty's ByteBuf.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
	StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
	StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
	StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, v) -> new FriendlyByteBuf(buf).writeVarInt(v),
			buf -> new FriendlyByteBuf(buf).readVarInt());
	StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of((buf, v) -> new FriendlyByteBuf(buf).writeVarLong(v),
			buf -> new FriendlyByteBuf(buf).readVarLong());
	StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of((buf, tag) -> new FriendlyByteBuf(buf).writeNbt(tag),
			buf -> new FriendlyByteBuf(buf).readNbt());

	static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
		return VAR_INT.map(byId::apply, toId::applyAsInt);
	}

	// A registry element travels as its id and is looked up in the buffer's registries.
	static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> registryKey) {
		// Unlike Minecraft, which sends an entry's numeric registry id as a VarInt, this writes
		// the entry's resource location, so a holder without a key cannot be sent at all.
		return StreamCodec.of(
				(buf, holder) -> buf.writeResourceLocation(holder.unwrapKey()
						.orElseThrow(() -> new IllegalArgumentException("Unregistered holder in " + registryKey.location())).location()),
				buf -> {
					Registry<T> registry = buf.registryAccess().registryOrThrow(registryKey);
					ResourceKey<T> key = ResourceKey.create(registryKey, buf.readResourceLocation());
					// World generation's registries are not read here: a reference into them stays an unbound holder for its key.
					return RegistryDataLoader.UNREAD_REGISTRIES.contains(registryKey) ? registry.getOrCreateHolder(key) : registry.getHolderOrThrow(key);
				});
	}

	static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
		return codec -> StreamCodec.of((buf, list) -> {
			VAR_INT.encode(buf, list.size());
			for (V v : list) codec.encode(buf, v);
		}, buf -> {
			int size = VAR_INT.decode(buf);
			List<V> out = new ArrayList<>(size);
			for (int i = 0; i < size; i++) out.add(codec.decode(buf));
			return out;
		});
	}
}
