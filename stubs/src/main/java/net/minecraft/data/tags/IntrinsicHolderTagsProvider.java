// Stand-in for Minecraft: IntrinsicHolderTagsProvider, tags whose entries are given as the elements themselves.
package net.minecraft.data.tags;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public abstract class IntrinsicHolderTagsProvider<T> extends TagsProvider<T> {
	private final Function<T, ResourceKey<T>> keyExtractor;

	protected IntrinsicHolderTagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey,
			CompletableFuture<HolderLookup.Provider> lookupProvider, Function<T, ResourceKey<T>> keyExtractor, String modId,
			@Nullable ExistingFileHelper existingFileHelper) {
		super(output, registryKey, lookupProvider, modId, existingFileHelper);
		this.keyExtractor = keyExtractor;
	}

	@Override
	protected IntrinsicTagAppender<T> tag(TagKey<T> tag) {
		return new IntrinsicTagAppender<>(getOrCreateRawBuilder(tag), keyExtractor);
	}

	public static class IntrinsicTagAppender<T> extends TagsProvider.TagAppender<T> {
		private final Function<T, ResourceKey<T>> keyExtractor;

		IntrinsicTagAppender(List<String> entries, Function<T, ResourceKey<T>> keyExtractor) {
			super(entries);
			this.keyExtractor = keyExtractor;
		}

		public IntrinsicTagAppender<T> add(T value) {
			add(keyExtractor.apply(value));
			return this;
		}

		@SafeVarargs
		public final IntrinsicTagAppender<T> add(T... values) {
			for (T value : values) {
				add(value);
			}
			return this;
		}

		@Override
		public IntrinsicTagAppender<T> add(ResourceKey<T> key) {
			super.add(key);
			return this;
		}

		@Override
		public IntrinsicTagAppender<T> addTag(TagKey<T> tag) {
			super.addTag(tag);
			return this;
		}

		@Override
		@SuppressWarnings("unchecked")
		public IntrinsicTagAppender<T> addTags(TagKey<T>... tags) {
			for (TagKey<T> tag : tags) {
				addTag(tag);
			}
			return this;
		}
	}
}
