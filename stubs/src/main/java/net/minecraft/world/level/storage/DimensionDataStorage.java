// Stand-in for Minecraft: DimensionDataStorage, a level's SavedData by name, kept in memory and saved to tags.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
	private final Map<String, SavedData> cache = new HashMap<>();
	private final Map<String, CompoundTag> saved = new HashMap<>();
	private final HolderLookup.Provider registries;

	public DimensionDataStorage(HolderLookup.Provider registries) {
		this.registries = registries;
	}

	/** The data under the name: cached, else read back from its last save, else made fresh. */
	@SuppressWarnings("unchecked")
	public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
		T data = get(factory, name);
		if (data == null) {
			data = factory.constructor().get();
			cache.put(name, data);
		}
		return data;
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
		SavedData data = cache.get(name);
		if (data == null && saved.containsKey(name)) {
			data = factory.deserializer().apply(saved.get(name).copy(), registries);
			cache.put(name, data);
		}
		return (T) data;
	}

	public void set(String name, SavedData data) {
		cache.put(name, data);
	}

	/** Writes every dirty entry to its tag and clears its dirty flag. */
	public void save() {
		for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
			if (entry.getValue().isDirty()) {
				saved.put(entry.getKey(), entry.getValue().save(new CompoundTag(), registries));
				entry.getValue().setDirty(false);
			}
		}
	}
}
