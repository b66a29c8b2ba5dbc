// Stand-in for NeoForge: AttachmentType, a kind of data attached to entities, block entities, levels and chunks.
package net.neoforged.neoforge.attachment;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import com.mojang.serialization.Codec;

public final class AttachmentType<T> {
	private final Function<IAttachmentHolder, T> defaultValueSupplier;
	@Nullable
	private final Codec<T> codec;
	private final boolean copyOnDeath;

	private AttachmentType(Builder<T> builder) {
		this.defaultValueSupplier = builder.defaultValueSupplier;
		this.codec = builder.codec;
		this.copyOnDeath = builder.copyOnDeath;
	}

	public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
		return new Builder<>(holder -> defaultValueSupplier.get());
	}

	public static <T> Builder<T> builder(Function<IAttachmentHolder, T> defaultValueConstructor) {
		return new Builder<>(defaultValueConstructor);
	}

	T createDefault(IAttachmentHolder holder) {
		return defaultValueSupplier.apply(holder);
	}

	/** The codec the value is saved with, or null when it is not saved. */
	@Nullable
	public Codec<T> codec() {
		return codec;
	}

	public boolean copyOnDeath() {
		return copyOnDeath;
	}

	public static class Builder<T> {
		private final Function<IAttachmentHolder, T> defaultValueSupplier;
		@Nullable
		private Codec<T> codec;
		private boolean copyOnDeath;

		private Builder(Function<IAttachmentHolder, T> defaultValueSupplier) {
			this.defaultValueSupplier = defaultValueSupplier;
		}

		public Builder<T> serialize(Codec<T> codec) {
			this.codec = Objects.requireNonNull(codec);
			return this;
		}

		/** Kept when a player dies (copied to the respawned player); needs a codec. */
		public Builder<T> copyOnDeath() {
			this.copyOnDeath = true;
			return this;
		}

		public AttachmentType<T> build() {
			if (copyOnDeath && codec == null)
				throw new IllegalStateException("Serializer is required for copyOnDeath");
			return new AttachmentType<>(this);
		}
	}
}
