// Stand-in for NeoForge: ItemAttributeModifierEvent.
package net.neoforged.neoforge.event;

public class ItemAttributeModifierEvent {
}
