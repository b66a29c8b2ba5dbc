// Stand-in for Mekanism: LookingAtElement, a bar with text that Mekanism shows in Jade/TOP tooltips.
package mekanism.common.integration.lookingat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class LookingAtElement {
	public int getWidth() {
		return 100;
	}

	public int getHeight() {
		return 13;
	}

	/** Drawing is not rebuilt here. */
	public void render(GuiGraphics guiGraphics, int x, int y) {
	}

	public abstract Component getText();
}
