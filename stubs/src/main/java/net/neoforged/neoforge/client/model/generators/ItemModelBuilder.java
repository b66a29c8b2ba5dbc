// Stand-in for NeoForge: ItemModelBuilder.
package net.neoforged.neoforge.client.model.generators;

public class ItemModelBuilder {
}
