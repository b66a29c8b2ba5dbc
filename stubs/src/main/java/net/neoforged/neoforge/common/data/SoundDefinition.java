// Stand-in for NeoForge: SoundDefinition, one entry of sounds.json (subtitle and sound files).
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Lacks the replace flag of NeoForge's SoundDefinition, and its Sound lacks NeoForge's weight,
 * preload and event-type options.
 */
public final class SoundDefinition {
	@Nullable
	private String subtitle;
	private final List<Sound> sounds = new ArrayList<>();

	private SoundDefinition() {
	}

	public static SoundDefinition definition() {
		return new SoundDefinition();
	}

	public SoundDefinition subtitle(@Nullable String subtitle) {
		this.subtitle = subtitle;
		return this;
	}

	public SoundDefinition with(Sound... sounds) {
		this.sounds.addAll(List.of(sounds));
		return this;
	}

	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		if (subtitle != null) {
			json.addProperty("subtitle", subtitle);
		}
		JsonArray list = new JsonArray();
		sounds.forEach(s -> list.add(s.toJson()));
		json.add("sounds", list);
		return json;
	}

	public static final class Sound {
		private final ResourceLocation name;
		private double volume = 1.0;
		private double pitch = 1.0;
		private boolean stream;
		private int attenuationDistance = 16;

		private Sound(ResourceLocation name) {
			this.name = name;
		}

		public static Sound sound(ResourceLocation name) {
			return new Sound(name);
		}

		public Sound volume(double volume) {
			this.volume = volume;
			return this;
		}

		public Sound pitch(double pitch) {
			this.pitch = pitch;
			return this;
		}

		public Sound stream() {
			this.stream = true;
			return this;
		}

		public Sound attenuationDistance(int distance) {
			this.attenuationDistance = distance;
			return this;
		}

		/**
		 * This stub always writes an object, whereas NeoForge writes a sound that keeps every
		 * default as just its name string; the game reads both forms.
		 */
		JsonObject toJson() {
			JsonObject json = new JsonObject();
			json.addProperty("name", name.toString());
			if (volume != 1.0) json.addProperty("volume", volume);
			if (pitch != 1.0) json.addProperty("pitch", pitch);
			if (stream) json.addProperty("stream", true);
			if (attenuationDistance != 16) json.addProperty("attenuation_distance", attenuationDistance);
			return json;
		}
	}
}
