// Stand-in for NeoForge: RegisterDimensionSpecialEffectsEvent.
package net.neoforged.neoforge.client.event;

public class RegisterDimensionSpecialEffectsEvent {
}
