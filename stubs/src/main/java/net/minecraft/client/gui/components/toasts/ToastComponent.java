// Stand-in for Minecraft: ToastComponent, the toasts waiting or showing; each is kept until its render asks to hide.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class ToastComponent {
	private final Minecraft minecraft;
	private final List<Toast> toasts = new ArrayList<>();
	private final List<Long> shownAt = new ArrayList<>();

	public ToastComponent(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public Minecraft getMinecraft() {
		return minecraft;
	}

	public void addToast(Toast toast) {
		toasts.add(toast);
		shownAt.add(-1L);
	}

	// Each frame: renders every toast with the time since it first showed and drops those that hide.
	public void render(GuiGraphics graphics, long now) {
		for (int i = 0; i < toasts.size(); i++) {
			if (shownAt.get(i) < 0) {
				shownAt.set(i, now);
			}
			if (toasts.get(i).render(graphics, this, now - shownAt.get(i)) == Toast.Visibility.HIDE) {
				toasts.remove(i);
				shownAt.remove(i);
				i--;
			}
		}
	}
}
