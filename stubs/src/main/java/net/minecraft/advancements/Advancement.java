// Stand-in for Minecraft: Advancement, its builder and its JSON form.
package net.minecraft.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public final class Advancement {
	private final Optional<ResourceLocation> parent;
	private final Optional<DisplayInfo> display;
	private final Map<String, Criterion<?>> criteria;
	private final List<List<String>> requirements;

	public Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display, Map<String, Criterion<?>> criteria,
			List<List<String>> requirements) {
		this.parent = parent;
		this.display = display;
		this.criteria = Map.copyOf(criteria);
		this.requirements = List.copyOf(requirements);
	}

	public Optional<ResourceLocation> parent() {
		return parent;
	}

	public Map<String, Criterion<?>> criteria() {
		return criteria;
	}

	/** Each inner list is one requirement, met when any of its criteria is met; all must be met. */
	public List<List<String>> requirements() {
		return requirements;
	}

	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		parent.ifPresent(p -> json.addProperty("parent", p.toString()));
		display.ifPresent(d -> json.add("display", d.toJson()));
		JsonObject criteriaJson = new JsonObject();
		criteria.forEach((name, criterion) -> {
			JsonObject c = new JsonObject();
			c.addProperty("trigger", String.valueOf(CriteriaTriggers.getId(criterion.trigger())));
			c.add("conditions", criterion.triggerInstance().toJson());
			criteriaJson.add(name, c);
		});
		json.add("criteria", criteriaJson);
		JsonArray reqs = new JsonArray();
		for (List<String> any : requirements) {
			JsonArray a = new JsonArray();
			any.forEach(a::add);
			reqs.add(a);
		}
		json.add("requirements", reqs);
		return json;
	}

	/** Reads the parent, the criteria and the requirements of a written advancement. */
	public static Advancement fromJson(JsonObject json) {
		Optional<ResourceLocation> parent = json.has("parent")
				? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
		Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
		if (json.has("criteria")) {
			json.getAsJsonObject("criteria").asMap().forEach((name, c) -> criteria.put(name, criterion(
					CriteriaTriggers.byId(ResourceLocation.parse(c.getAsJsonObject().get("trigger").getAsString())),
					c.getAsJsonObject().getAsJsonObject("conditions"))));
		}
		List<List<String>> requirements = new ArrayList<>();
		if (json.has("requirements")) {
			for (JsonElement any : json.getAsJsonArray("requirements")) {
				List<String> names = new ArrayList<>();
				any.getAsJsonArray().forEach(n -> names.add(n.getAsString()));
				requirements.add(names);
			}
		} else if (json.has("criteria")) {
			json.getAsJsonObject("criteria").keySet().forEach(n -> requirements.add(List.of(n)));
		}
		// The "display" entry is never read, so an advancement read back here has no display info,
		// although Minecraft's own loader keeps it.
		return new Advancement(parent, Optional.empty(), criteria, requirements);
	}

	private static <T extends CriterionTriggerInstance> Criterion<T> criterion(CriterionTrigger<T> trigger, JsonObject conditions) {
		return trigger.createCriterion(trigger.fromJson(conditions));
	}

	public static class Builder {
		private Optional<ResourceLocation> parent = Optional.empty();
		private Optional<DisplayInfo> display = Optional.empty();
		private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

		public static Builder advancement() {
			return new Builder();
		}

		public Builder parent(AdvancementHolder parent) {
			this.parent = Optional.of(parent.id());
			return this;
		}

		public Builder display(ItemLike icon, Component title, Component description, @Nullable ResourceLocation background,
				AdvancementType type, boolean showToast, boolean announceChat, boolean hidden) {
			this.display = Optional.of(new DisplayInfo(icon.asItem(), title, description, Optional.ofNullable(background),
					type, showToast, announceChat, hidden));
			return this;
		}

		public Builder addCriterion(String name, Criterion<?> criterion) {
			if (criteria.putIfAbsent(name, criterion) != null) {
				throw new IllegalArgumentException("Duplicate criterion " + name);
			}
			return this;
		}

		public AdvancementHolder build(ResourceLocation id) {
			List<List<String>> requirements = new ArrayList<>();
			criteria.keySet().forEach(n -> requirements.add(List.of(n)));
			return new AdvancementHolder(id, new Advancement(parent, display, criteria, requirements));
		}

		/**
		 * The file helper is ignored here and the holder goes straight to output; NeoForge's save
		 * uses the helper to check that the parent advancement is known.
		 */
		public AdvancementHolder save(Consumer<AdvancementHolder> output, ResourceLocation id, ExistingFileHelper helper) {
			AdvancementHolder holder = build(id);
			output.accept(holder);
			return holder;
		}
	}
}
