// Stand-in for NeoForge: SlotItemHandler.
package net.neoforged.neoforge.items;

public class SlotItemHandler {
}
