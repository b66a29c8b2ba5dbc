// Stand-in for NeoForge: RegisterTicketControllersEvent.
package net.neoforged.neoforge.common.world.chunk;

public class RegisterTicketControllersEvent {
}
