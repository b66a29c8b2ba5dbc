// Stand-in for NeoForge FML: ModConfig.
package net.neoforged.fml.config;

public class ModConfig {
	public static class Type {
	}
}
