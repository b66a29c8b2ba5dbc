// Stand-in for NeoForge: ModelFile.
package net.neoforged.neoforge.client.model.generators;

public class ModelFile {
	public static class UncheckedModelFile {
	}
}
