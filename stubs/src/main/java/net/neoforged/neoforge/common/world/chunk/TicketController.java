// Stand-in for NeoForge: TicketController.
package net.neoforged.neoforge.common.world.chunk;

public class TicketController {
}
