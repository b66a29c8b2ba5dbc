// Stand-in for NeoForge: ItemModelProvider.
package net.neoforged.neoforge.client.model.generators;

public class ItemModelProvider {
}
