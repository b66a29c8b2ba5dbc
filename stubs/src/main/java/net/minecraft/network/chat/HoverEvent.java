// Stand-in for Minecraft: HoverEvent.
package net.minecraft.network.chat;

public class HoverEvent {
	public static class Action {
	}
}
