// Stand-in for NeoForge FML: ModContainer, one loaded mod with its metadata and configs.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
	private final String modId;
	private final String version;
	private final List<ModConfig> configs = new ArrayList<>();

	public ModContainer(String modId, String version) {
		this.modId = modId;
		this.version = version;
	}

	public String getModId() {
		return modId;
	}

	public IModInfo getModInfo() {
		return new IModInfo() {
			@Override
			public String getModId() {
				return modId;
			}

			@Override
			public String getVersion() {
				return version;
			}
		};
	}

	public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
		ModConfig config = new ModConfig(type, spec, this);
		configs.add(config);
		ConfigTracker.INSTANCE.track(config);
	}

	public List<ModConfig> getConfigs() {
		return Collections.unmodifiableList(configs);
	}
}
