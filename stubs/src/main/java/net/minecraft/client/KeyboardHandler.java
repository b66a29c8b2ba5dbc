// Stand-in for Minecraft: KeyboardHandler, holds the clipboard text.
package net.minecraft.client;

public class KeyboardHandler {
	private String clipboard = "";

	public String getClipboard() {
		return clipboard;
	}
}
