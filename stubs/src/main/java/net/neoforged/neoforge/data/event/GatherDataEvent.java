// Stand-in for NeoForge: GatherDataEvent, posted on the mod bus during data generation so mods add their data providers.
package net.neoforged.neoforge.data.event;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class GatherDataEvent extends Event {
	private final DataGenerator generator;
	private final ExistingFileHelper existingFileHelper;
	private final CompletableFuture<HolderLookup.Provider> lookupProvider;
	private final boolean includeServer;
	private final boolean includeClient;

	/**
	 * NeoForge builds this event from a mod container and a data generator config that supply
	 * these values, but here they are plain arguments.
	 */
	public GatherDataEvent(DataGenerator generator, ExistingFileHelper existingFileHelper, CompletableFuture<HolderLookup.Provider> lookupProvider,
			boolean includeServer, boolean includeClient) {
		this.generator = generator;
		this.existingFileHelper = existingFileHelper;
		this.lookupProvider = lookupProvider;
		this.includeServer = includeServer;
		this.includeClient = includeClient;
	}

	public DataGenerator getGenerator() {
		return generator;
	}

	public ExistingFileHelper getExistingFileHelper() {
		return existingFileHelper;
	}

	public CompletableFuture<HolderLookup.Provider> getLookupProvider() {
		return lookupProvider;
	}

	public boolean includeServer() {
		return includeServer;
	}

	public boolean includeClient() {
		return includeClient;
	}
}
