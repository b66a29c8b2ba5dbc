// Stand-in for NeoForge FML: ModContainer, one loaded mod with its metadata and configs.
package net.neoforged.fml;

import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
	private final String modId;
	private final String version;

	public ModContainer(String modId, String version) {
		this.modId = modId;
		this.version = version;
	}

	public String getModId() {
		return modId;
	}

	/**
	 * A fresh info holding only id and version; NeoForge returns its stored metadata.
	 */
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
		ConfigTracker.INSTANCE.track(new ModConfig(type, spec, this));
	}
}
