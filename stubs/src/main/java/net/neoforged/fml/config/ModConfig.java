// Stand-in for NeoForge FML: ModConfig, one registered config file of a mod.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

public class ModConfig {
	public enum Type {
		COMMON,
		CLIENT,
		SERVER,
		STARTUP
	}

	private final Type type;
	private final IConfigSpec spec;
	private final ModContainer container;

	public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
		this.type = type;
		this.spec = spec;
		this.container = container;
	}

	public Type getType() {
		return type;
	}

	public IConfigSpec getSpec() {
		return spec;
	}
}
