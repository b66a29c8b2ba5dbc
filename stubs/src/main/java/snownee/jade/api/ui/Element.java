// Stand-in for Jade: Element, one drawable piece of a Jade tooltip.
package snownee.jade.api.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec2;

public abstract class Element {
	public abstract Vec2 getSize();

	public abstract void render(GuiGraphics guiGraphics, float x, float y, float maxX, float maxY);
}
