// Stand-in for NeoForge FML: ConfigTracker, loads registered configs by type (server configs when a server starts).
package net.neoforged.fml.config;

import java.util.ArrayList;
import java.util.List;

public class ConfigTracker {
	public static final ConfigTracker INSTANCE = new ConfigTracker();

	private final List<ModConfig> configs = new ArrayList<>();

	public synchronized void track(ModConfig config) {
		configs.add(config);
		if (config.getType() != ModConfig.Type.SERVER)
			config.getSpec().load();
	}

	public synchronized void loadConfigs(ModConfig.Type type) {
		for (ModConfig config : configs)
			if (config.getType() == type)
				config.getSpec().load();
	}
}
