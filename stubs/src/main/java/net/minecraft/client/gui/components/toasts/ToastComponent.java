// Stand-in for Minecraft: ToastComponent.
package net.minecraft.client.gui.components.toasts;

public class ToastComponent {
}
