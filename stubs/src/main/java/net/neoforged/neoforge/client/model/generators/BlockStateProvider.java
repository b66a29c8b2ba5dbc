// Stand-in for NeoForge: BlockStateProvider.
package net.neoforged.neoforge.client.model.generators;

public class BlockStateProvider {
}
