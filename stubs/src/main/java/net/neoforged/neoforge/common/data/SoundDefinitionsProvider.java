// Stand-in for NeoForge: SoundDefinitionsProvider, collects sound definitions and writes assets/<mod>/sounds.json.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public abstract class SoundDefinitionsProvider implements DataProvider {
	private final PackOutput output;
	private final String modId;
	private final Map<String, SoundDefinition> sounds = new LinkedHashMap<>();

	/**
	 * The helper is ignored, so the sound files named in the definitions are never checked;
	 * NeoForge's provider checks them against existing files.
	 */
	protected SoundDefinitionsProvider(PackOutput output, String modId, ExistingFileHelper helper) {
		this.output = output;
		this.modId = modId;
	}

	public abstract void registerSounds();

	protected static SoundDefinition.Sound sound(ResourceLocation name) {
		return SoundDefinition.Sound.sound(name);
	}

	protected void add(Supplier<SoundEvent> event, SoundDefinition definition) {
		ResourceLocation id = BuiltInRegistries.SOUND_EVENT.getKey(event.get());
		if (!id.getNamespace().equals(modId)) {
			throw new IllegalArgumentException("Sound " + id + " is not in namespace " + modId);
		}
		if (sounds.putIfAbsent(id.getPath(), definition) != null) {
			throw new IllegalStateException("Sound " + id + " defined twice");
		}
	}

	@Override
	public CompletableFuture<?> run(CachedOutput cache) {
		sounds.clear();
		registerSounds();
		JsonObject json = new JsonObject();
		sounds.forEach((name, definition) -> json.add(name, definition.toJson()));
		return DataProvider.saveStable(cache, json,
				output.getOutputFolder(PackOutput.Target.RESOURCE_PACK).resolve(modId).resolve("sounds.json"));
	}

	@Override
	public String getName() {
		return "Sound Definitions for mod: " + modId;
	}
}
