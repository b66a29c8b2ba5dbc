// Stand-in for NeoForge: CalculatePlayerTurnEvent.
package net.neoforged.neoforge.client.event;

public class CalculatePlayerTurnEvent {
}
