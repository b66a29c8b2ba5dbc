// Stand-in for NeoForge: LanguageProvider, collects translations and writes assets/<mod>/lang/<locale>.json.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public abstract class LanguageProvider implements DataProvider {
	private final Map<String, String> data = new TreeMap<>();
	private final PackOutput output;
	private final String modid;
	private final String locale;

	protected LanguageProvider(PackOutput output, String modid, String locale) {
		this.output = output;
		this.modid = modid;
		this.locale = locale;
	}

	protected abstract void addTranslations();

	@Override
	public CompletableFuture<?> run(CachedOutput cache) {
		data.clear();
		addTranslations();
		if (data.isEmpty()) {
			return CompletableFuture.completedFuture(null);
		}
		JsonObject json = new JsonObject();
		data.forEach(json::addProperty);
		return DataProvider.saveStable(cache, json, output.getOutputFolder(PackOutput.Target.RESOURCE_PACK)
				.resolve(modid).resolve("lang").resolve(locale + ".json"));
	}

	@Override
	public String getName() {
		return "Languages: " + locale + " for mod: " + modid;
	}

	public void addBlock(Supplier<? extends Block> key, String name) {
		add(key.get().getDescriptionId(), name);
	}

	public void addItem(Supplier<? extends Item> key, String name) {
		add(key.get().getDescriptionId(), name);
	}

	public void add(EntityType<?> key, String name) {
		ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(key);
		add("entity." + id.getNamespace() + "." + id.getPath().replace('/', '.'), name);
	}

	public void add(String key, String value) {
		if (data.put(key, value) != null) {
			throw new IllegalStateException("Duplicate translation key " + key);
		}
	}
}
