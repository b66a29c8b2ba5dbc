// Stand-in for Minecraft: DataGenerator, which holds the providers of a data run and runs them.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletionException;

public class DataGenerator {
	private final PackOutput packOutput;
	private final Map<String, DataProvider> providers = new LinkedHashMap<>();

	public DataGenerator(Path outputFolder) {
		this.packOutput = new PackOutput(outputFolder);
	}

	public PackOutput getPackOutput() {
		return packOutput;
	}

	public <T extends DataProvider> T addProvider(boolean run, T provider) {
		if (run) {
			String name = provider.getName();
			if (providers.containsKey(name)) {
				throw new IllegalStateException("Duplicate data provider: " + name);
			}
			providers.put(name, provider);
		}
		return provider;
	}

	/** Runs every provider in the order added; a provider's failure fails the run. */
	public void run() {
		for (DataProvider provider : providers.values()) {
			try {
				provider.run(CachedOutput.NO_CACHE).join();
			} catch (CompletionException e) {
				throw new IllegalStateException("Data provider '" + provider.getName() + "' failed", e.getCause());
			}
		}
	}
}
