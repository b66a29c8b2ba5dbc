// Stand-in for Minecraft: TicketType.
package net.minecraft.server.level;

public class TicketType<T> {
}
