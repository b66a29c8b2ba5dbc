// Stand-in for Minecraft: ServerAdvancementManager, the advancements loaded from data/*/advancement/.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class ServerAdvancementManager extends SimpleJsonResourceReloadListener {
	private static final Logger LOGGER = LogUtils.getLogger();

	private Map<ResourceLocation, AdvancementHolder> advancements = Map.of();

	public ServerAdvancementManager() {
		super(new Gson(), "advancement");
	}

	@Override
	protected void apply(Map<ResourceLocation, JsonElement> jsons, ResourceManager manager, ProfilerFiller profiler) {
		Map<ResourceLocation, AdvancementHolder> loaded = new HashMap<>();
		jsons.forEach((id, json) -> {
			try {
				loaded.put(id, new AdvancementHolder(id, Advancement.fromJson(json.getAsJsonObject())));
			} catch (RuntimeException e) {
				LOGGER.error("Parsing error loading advancement {}: {}", id, e.getMessage());
			}
		});
		advancements = Map.copyOf(loaded);
		// Only the inventory-changed trigger is attached here, once for all advancements;
		// Minecraft attaches each criterion's own trigger per player.
		CriteriaTriggers.INVENTORY_CHANGED.listen(advancements.values());
	}

	@Nullable
	public AdvancementHolder get(ResourceLocation id) {
		return advancements.get(id);
	}
}
