// Stand-in for NeoForge: BlockTagsProvider.
package net.neoforged.neoforge.common.data;

public class BlockTagsProvider {
}
