// Stand-in for Minecraft: TagLoader, reads the tag files of each registry and binds the tags to its holders.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;

public final class TagLoader {
	private static final Logger LOGGER = LogUtils.getLogger();

	// One entry of a tag file: an element id or, with tag set, another tag's id.
	private record Entry(ResourceLocation id, boolean tag, boolean required) {
	}

	private TagLoader() {
	}

	// Binds the tags of every registry of the access from data/<namespace>/tags/<registry folder>/**.json.
	public static void loadAndBind(ResourceManager resources, RegistryAccess registries) {
		registries.registries().forEach(registry -> bind(resources, registry));
	}

	// The entries of each tag of one registry: files stack up in pack order; "replace": true drops the lower packs' entries.
	private static Map<ResourceLocation, List<Entry>> load(ResourceManager resources, ResourceKey<? extends Registry<?>> registry) {
		String directory = Registries.tagsDirPath(registry);
		Map<ResourceLocation, List<Entry>> tags = new LinkedHashMap<>();
		resources.listResourceStacks(directory, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
			String path = file.getPath();
			ResourceLocation tagId = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
					path.substring(directory.length() + 1, path.length() - ".json".length()));
			List<Entry> entries = new ArrayList<>();
			for (Resource resource : stack) {
				try (Reader reader = resource.openAsReader()) {
					JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
					if (json.has("replace") && json.get("replace").getAsBoolean()) {
						entries.clear();
					}
					for (JsonElement value : json.getAsJsonArray("values")) {
						entries.add(parseEntry(value));
					}
				} catch (IOException | RuntimeException e) {
					LOGGER.error("Couldn't read tag {} of {}: {}", tagId, registry.location(), e.toString());
				}
			}
			tags.put(tagId, entries);
		});
		return tags;
	}

	private static Entry parseEntry(JsonElement value) {
		String text;
		boolean required = true;
		if (value.isJsonObject()) {
			JsonObject object = value.getAsJsonObject();
			text = object.get("id").getAsString();
			if (object.has("required")) {
				required = object.get("required").getAsBoolean();
			}
		} else {
			text = value.getAsString();
		}
		boolean tag = text.startsWith("#");
		ResourceLocation id = ResourceLocation.tryParse(tag ? text.substring(1) : text);
		if (id == null) {
			throw new JsonParseException("Not a valid tag entry: " + text);
		}
		return new Entry(id, tag, required);
	}

	private static <T> void bind(ResourceManager resources, Registry<T> registry) {
		Map<ResourceLocation, List<Entry>> files = load(resources, registry.key());
		Map<ResourceLocation, List<Holder<T>>> resolved = new LinkedHashMap<>();
		Set<String> missing = new LinkedHashSet<>();
		for (ResourceLocation tagId : files.keySet()) {
			resolve(tagId, files, registry, resolved, new HashSet<>(), missing);
		}
		if (!missing.isEmpty()) {
			LOGGER.warn("Tags of {} leave out {} missing entries: {}", registry.key().location(), missing.size(),
					missing.stream().limit(8).toList() + (missing.size() > 8 ? " ..." : ""));
		}
		Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
		resolved.forEach((tagId, members) -> tags.put(TagKey.create(registry.key(), tagId), members));
		registry.bindTags(tags);
	}

	// A tag's members, following "#other" entries. Required elements or tags that are not there (the vanilla data is
	// absent here) are left out and noted in missing; a tag that includes itself is an error and stays empty.
	private static <T> List<Holder<T>> resolve(ResourceLocation tagId, Map<ResourceLocation, List<Entry>> files, Registry<T> registry,
			Map<ResourceLocation, List<Holder<T>>> resolved, Set<ResourceLocation> visiting, Set<String> missing) {
		List<Holder<T>> done = resolved.get(tagId);
		if (done != null) {
			return done;
		}
		if (!visiting.add(tagId)) {
			LOGGER.error("Tag {} of {} includes itself", tagId, registry.key().location());
			return List.of();
		}
		Set<Holder<T>> members = new LinkedHashSet<>();
		for (Entry entry : files.get(tagId)) {
			if (entry.tag()) {
				if (files.containsKey(entry.id())) {
					members.addAll(resolve(entry.id(), files, registry, resolved, visiting, missing));
				} else if (entry.required()) {
					missing.add("#" + entry.id());
				}
			} else {
				Optional<Holder.Reference<T>> holder = registry.getHolder(entry.id());
				if (holder.isPresent()) {
					members.add(holder.get());
				} else if (entry.required()) {
					missing.add(entry.id().toString());
				}
			}
		}
		visiting.remove(tagId);
		List<Holder<T>> list = List.copyOf(members);
		resolved.put(tagId, list);
		return list;
	}
}
