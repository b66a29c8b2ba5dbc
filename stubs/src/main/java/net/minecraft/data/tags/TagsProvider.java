// Stand-in for Minecraft: TagsProvider, collects the tags of one registry and writes them.
package net.minecraft.data.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public abstract class TagsProvider<T> implements DataProvider {
	protected final PackOutput.PathProvider pathProvider;
	protected final ResourceKey<? extends Registry<T>> registryKey;
	protected final String modId;
	private final CompletableFuture<HolderLookup.Provider> lookupProvider;
	/** Each tag's entries: element ids, or tag ids prefixed with '#'. */
	private final Map<ResourceLocation, List<String>> builders = new LinkedHashMap<>();
	private final CompletableFuture<TagLookup<T>> contents = new CompletableFuture<>();

	/**
	 * The existingFileHelper argument is ignored, and no entry is checked against the registry or
	 * other tags; Minecraft and NeoForge fail the run when a tag refers to missing elements or
	 * tags.
	 */
	protected TagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey,
			CompletableFuture<HolderLookup.Provider> lookupProvider, String modId, @Nullable ExistingFileHelper existingFileHelper) {
		this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, Registries.tagsDirPath(registryKey));
		this.registryKey = registryKey;
		this.lookupProvider = lookupProvider;
		this.modId = modId;
	}

	protected abstract void addTags(HolderLookup.Provider provider);

	/** The lookup {@link #addTags} runs with; subclasses may wait for more before it. */
	protected CompletableFuture<HolderLookup.Provider> createContentsProvider() {
		return lookupProvider;
	}

	protected TagAppender<T> tag(TagKey<T> tag) {
		return new TagAppender<>(getOrCreateRawBuilder(tag));
	}

	protected List<String> getOrCreateRawBuilder(TagKey<T> tag) {
		return builders.computeIfAbsent(tag.location(), k -> new ArrayList<>());
	}

	/** Completes with this provider's tags once it has run. */
	public CompletableFuture<TagLookup<T>> contentsGetter() {
		return contents;
	}

	@Override
	public CompletableFuture<?> run(CachedOutput output) {
		return createContentsProvider().thenCompose(lookup -> {
			builders.clear();
			addTags(lookup);
			Map<ResourceLocation, List<String>> done = Map.copyOf(builders);
			contents.complete(tag -> Optional.ofNullable(done.get(tag.location())).map(List::copyOf));
			List<CompletableFuture<?>> writes = new ArrayList<>();
			builders.forEach((id, entries) -> {
				JsonObject json = new JsonObject();
				JsonArray values = new JsonArray();
				entries.forEach(values::add);
				json.add("values", values);
				json.addProperty("replace", false);
				writes.add(DataProvider.saveStable(output, json, pathProvider.json(id)));
			});
			return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
		});
	}

	@Override
	public String getName() {
		return "Tags for " + registryKey.location() + " mod id " + modId;
	}

	/** A tag's entries by its key, as written by the provider. */
	@FunctionalInterface
	public interface TagLookup<T> extends Function<TagKey<T>, Optional<List<String>>> {
	}

	public static class TagAppender<T> {
		protected final List<String> entries;

		protected TagAppender(List<String> entries) {
			this.entries = entries;
		}

		public TagAppender<T> add(ResourceKey<T> key) {
			addEntry(key.location().toString());
			return this;
		}

		private void addEntry(String entry) {
			// Repeated entries are dropped in this stub; Minecraft's tag builder keeps each entry
			// added, repeats included.
			if (!entries.contains(entry)) {
				entries.add(entry);
			}
		}

		@SafeVarargs
		public final TagAppender<T> add(ResourceKey<T>... keys) {
			for (ResourceKey<T> key : keys) {
				add(key);
			}
			return this;
		}

		public TagAppender<T> addTag(TagKey<T> tag) {
			addEntry("#" + tag.location());
			return this;
		}

		@SuppressWarnings("unchecked")
		public TagAppender<T> addTags(TagKey<T>... tags) {
			for (TagKey<T> tag : tags) {
				addTag(tag);
			}
			return this;
		}
	}
}
