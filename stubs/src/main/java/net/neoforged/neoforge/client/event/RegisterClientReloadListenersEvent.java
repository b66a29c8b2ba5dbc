// Stand-in for NeoForge: RegisterClientReloadListenersEvent.
package net.neoforged.neoforge.client.event;

public class RegisterClientReloadListenersEvent {
}
