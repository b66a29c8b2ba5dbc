// Stand-in for JourneyMap: FullscreenRenderEvent, the fullscreen map being drawn.
package journeymap.api.v2.client.event;

import journeymap.api.v2.common.event.impl.JourneyMapEvent;
import net.minecraft.client.gui.GuiGraphics;

public class FullscreenRenderEvent extends JourneyMapEvent {
	private final GuiGraphics graphics;
	private final int mouseX;
	private final int mouseY;

	public FullscreenRenderEvent(GuiGraphics graphics, int mouseX, int mouseY) {
		super(false);
		this.graphics = graphics;
		this.mouseX = mouseX;
		this.mouseY = mouseY;
	}

	public GuiGraphics getGraphics() {
		return graphics;
	}

	public int getMouseX() {
		return mouseX;
	}

	public int getMouseY() {
		return mouseY;
	}
}
