// Stand-in for NeoForge: ItemHandlerHelper.
package net.neoforged.neoforge.items;

public class ItemHandlerHelper {
}
