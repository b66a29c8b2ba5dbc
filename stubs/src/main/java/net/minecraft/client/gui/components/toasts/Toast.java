// Stand-in for Minecraft: Toast.
package net.minecraft.client.gui.components.toasts;

public interface Toast {
	public static class Visibility {
	}
}
