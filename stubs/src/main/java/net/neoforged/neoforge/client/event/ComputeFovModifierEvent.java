// Stand-in for NeoForge: ComputeFovModifierEvent.
package net.neoforged.neoforge.client.event;

public class ComputeFovModifierEvent {
}
