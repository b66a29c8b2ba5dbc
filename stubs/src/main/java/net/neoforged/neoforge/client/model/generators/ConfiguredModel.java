// Stand-in for NeoForge: ConfiguredModel.
package net.neoforged.neoforge.client.model.generators;

public class ConfiguredModel {
	public static class Builder<T> {
	}
}
