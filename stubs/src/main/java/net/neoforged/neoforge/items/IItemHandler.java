// Stand-in for NeoForge: IItemHandler.
package net.neoforged.neoforge.items;

public interface IItemHandler {
}
