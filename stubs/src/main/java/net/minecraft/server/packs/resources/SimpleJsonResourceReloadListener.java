// Stand-in for Minecraft: SimpleJsonResourceReloadListener, loads every JSON file of one data directory, keyed by id.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;

public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
	private static final Logger LOGGER = LogUtils.getLogger();

	private final Gson gson;
	private final String directory;

	public SimpleJsonResourceReloadListener(Gson gson, String directory) {
		this.gson = gson;
		this.directory = directory;
	}

	// "<namespace>:<directory>/a/b.json" becomes "<namespace>:a/b".
	@Override
	protected Map<ResourceLocation, JsonElement> prepare(ResourceManager manager, ProfilerFiller profiler) {
		Map<ResourceLocation, JsonElement> out = new HashMap<>();
		manager.listResources(directory, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
			String path = file.getPath();
			ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
					path.substring(directory.length() + 1, path.length() - ".json".length()));
			try (Reader reader = resource.openAsReader()) {
				JsonElement json = gson.fromJson(reader, JsonElement.class);
				// A second file with the same id is logged and the first one kept here; in
				// Minecraft the duplicate makes prepare throw an IllegalStateException instead.
				if (out.putIfAbsent(id, json) != null) LOGGER.error("Duplicate data file ignored with ID {}", id);
			} catch (IOException | JsonParseException e) {
				LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
			}
		});
		return out;
	}
}
