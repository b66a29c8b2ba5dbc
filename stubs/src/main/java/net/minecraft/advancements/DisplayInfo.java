// Stand-in for Minecraft: DisplayInfo, how an advancement shows on screen.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public record DisplayInfo(Item icon, Component title, Component description, Optional<ResourceLocation> background,
		AdvancementType type, boolean showToast, boolean announceChat, boolean hidden) {
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		JsonObject iconJson = new JsonObject();
		iconJson.addProperty("id", BuiltInRegistries.ITEM.getKey(icon).toString());
		json.add("icon", iconJson);
		json.add("title", text(title));
		json.add("description", text(description));
		background.ifPresent(b -> json.addProperty("background", b.toString()));
		json.addProperty("frame", type.getSerializedName());
		json.addProperty("show_toast", showToast);
		json.addProperty("announce_to_chat", announceChat);
		json.addProperty("hidden", hidden);
		return json;
	}

	/** {"translate": key} for a translatable text, else {"text": ...}. */
	private static JsonObject text(Component component) {
		// Here a title or description keeps only its translation key or its plain string.
		// Minecraft's component serialization also writes style, translation arguments and sibling
		// parts.
		JsonObject json = new JsonObject();
		if (component instanceof MutableComponent m && m.getKey() != null) {
			json.addProperty("translate", m.getKey());
		} else {
			json.addProperty("text", component.getString());
		}
		return json;
	}
}
