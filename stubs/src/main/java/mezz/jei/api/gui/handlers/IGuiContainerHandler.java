// Stand-in for JEI: IGuiContainerHandler, what JEI should know about a container screen.
package mezz.jei.api.gui.handlers;

import java.util.Collection;
import java.util.List;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;

public interface IGuiContainerHandler<T extends AbstractContainerScreen<?>> {
	/** Screen areas JEI must not draw over. */
	default List<Rect2i> getGuiExtraAreas(T containerScreen) {
		return List.of();
	}

	default Collection<IGuiClickableArea> getGuiClickableAreas(T containerScreen, double guiMouseX, double guiMouseY) {
		return List.of();
	}
}
