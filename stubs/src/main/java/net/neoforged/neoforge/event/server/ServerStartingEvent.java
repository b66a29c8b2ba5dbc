// Stand-in for NeoForge: ServerStartingEvent.
package net.neoforged.neoforge.event.server;

public class ServerStartingEvent {
}
