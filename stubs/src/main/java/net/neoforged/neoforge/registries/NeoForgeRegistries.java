// Stand-in for NeoForge: NeoForgeRegistries.
package net.neoforged.neoforge.registries;

public class NeoForgeRegistries {
	public static class Keys {
	}
}
