// Stand-in for NeoForge: ModelBuilder.
package net.neoforged.neoforge.client.model.generators;

public class ModelBuilder {
	public static class ElementBuilder {
		public static class FaceBuilder {
		}
	}
}
