// Stand-in for NeoForge: DataPackRegistryEvent, posted on the mod bus so mods declare registries loaded from datapacks.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.data.DatapackBuiltinEntriesProvider;

public abstract class DataPackRegistryEvent extends Event {
	/** One declared registry: entries load from data/<namespace>/<registry namespace>/<registry path>/ with the codec. */
	public record DataPackRegistryData<T>(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec, @Nullable Codec<T> networkCodec) {
	}

	public static final class NewRegistry extends DataPackRegistryEvent {
		private final List<DataPackRegistryData<?>> registries = new ArrayList<>();

		/** networkCodec null means the registry is not synced to clients. Data generation writes the entries with codec. */
		public <T> void dataPackRegistry(ResourceKey<Registry<T>> registryKey, Codec<T> codec, @Nullable Codec<T> networkCodec) {
			for (DataPackRegistryData<?> data : registries)
				if (data.key().equals(registryKey))
					throw new IllegalArgumentException("Datapack registry " + registryKey + " declared twice");
			registries.add(new DataPackRegistryData<>(registryKey, codec, networkCodec));
			DatapackBuiltinEntriesProvider.registerElementCodec(registryKey, codec);
		}

		/** What the mods declared, for whoever loads the datapacks. */
		public List<DataPackRegistryData<?>> getRegistries() {
			return Collections.unmodifiableList(registries);
		}
	}
}
