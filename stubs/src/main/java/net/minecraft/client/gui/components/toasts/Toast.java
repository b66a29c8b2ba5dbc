// Stand-in for Minecraft: Toast, a popup drawn in the corner until it asks to hide.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {
	Visibility render(GuiGraphics graphics, ToastComponent component, long timeSinceShown);

	default int width() {
		return 160;
	}

	default int height() {
		return 32;
	}

	enum Visibility {
		SHOW, HIDE
	}
}
