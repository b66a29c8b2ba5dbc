// Stand-in for Minecraft: DataProvider, one generator of data files, and its stable JSON writer.
package net.minecraft.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

public interface DataProvider {
	Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	CompletableFuture<?> run(CachedOutput output);

	String getName();

	/** Writes the JSON with its object keys sorted, so the same data always gives the same file. */
	static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
		try {
			output.writeIfNeeded(path, (GSON.toJson(sorted(json)) + "\n").getBytes(StandardCharsets.UTF_8));
			return CompletableFuture.completedFuture(null);
		} catch (IOException e) {
			return CompletableFuture.failedFuture(e);
		}
	}

	private static JsonElement sorted(JsonElement json) {
		if (json.isJsonObject()) {
			Map<String, JsonElement> keys = new TreeMap<>();
			for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
				keys.put(e.getKey(), sorted(e.getValue()));
			}
			JsonObject copy = new JsonObject();
			keys.forEach(copy::add);
			return copy;
		}
		if (json.isJsonArray()) {
			JsonArray copy = new JsonArray();
			json.getAsJsonArray().forEach(e -> copy.add(sorted(e)));
			return copy;
		}
		return json;
	}
}
