// Stand-in for NeoForge: BlockModelBuilder.
package net.neoforged.neoforge.client.model.generators;

public class BlockModelBuilder {
}
