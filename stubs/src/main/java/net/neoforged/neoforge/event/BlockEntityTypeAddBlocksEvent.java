// Stand-in for NeoForge: BlockEntityTypeAddBlocksEvent.
package net.neoforged.neoforge.event;

public class BlockEntityTypeAddBlocksEvent {
}
