// Stand-in for Minecraft: ClickEvent.
package net.minecraft.network.chat;

public class ClickEvent {
	public static class Action {
	}
}
