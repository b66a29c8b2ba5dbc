// Stand-in for NeoForge: ItemStackHandler.
package net.neoforged.neoforge.items;

public class ItemStackHandler {
}
