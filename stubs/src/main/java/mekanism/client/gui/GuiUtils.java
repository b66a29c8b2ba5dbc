// Stand-in for Mekanism: GuiUtils, Mekanism's GUI texture drawing (drawing is not rebuilt here).
package mekanism.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class GuiUtils {
	private GuiUtils() {
	}

	/** Draws a texture stretched to w x h, keeping a border of the given size. */
	public static void renderExtendedTexture(GuiGraphics guiGraphics, ResourceLocation texture, int sideWidth, int sideHeight,
			int left, int top, int width, int height) {
	}

	/** Draws a texture as a w x h background, keeping a border of the given size. */
	public static void renderBackgroundTexture(GuiGraphics guiGraphics, ResourceLocation texture, int texSideWidth, int texSideHeight,
			int left, int top, int width, int height, int textureWidth, int textureHeight) {
	}
}
