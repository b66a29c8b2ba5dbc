// Stand-in for NeoForge: CompositeModelBuilder.
package net.neoforged.neoforge.client.model.generators.loaders;

public class CompositeModelBuilder {
}
