// Stand-in for Minecraft: DataComponentType, the kind of a data component with its save and sync codecs.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.jetbrains.annotations.Nullable;

public interface DataComponentType<T> {
	@Nullable
	Codec<T> codec();

	@Nullable
	StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

	static <T> Builder<T> builder() {
		return new Builder<>();
	}

	class Builder<T> {
		@Nullable
		private Codec<T> codec;
		@Nullable
		private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

		public Builder<T> persistent(Codec<T> codec) {
			this.codec = codec;
			return this;
		}

		public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
			this.streamCodec = streamCodec;
			return this;
		}

		/**
		 * Without networkSynchronized the stream codec stays null in this stub, while Minecraft
		 * derives it from the persistent codec and throws if neither was set.
		 */
		public DataComponentType<T> build() {
			Codec<T> c = codec;
			StreamCodec<? super RegistryFriendlyByteBuf, T> s = streamCodec;
			return new DataComponentType<>() {
				@Override
				public Codec<T> codec() {
					return c;
				}

				@Override
				public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
					return s;
				}

				@Override
				public String toString() {
					return "DataComponentType[" + codec + "]";
				}
			};
		}
	}
}
