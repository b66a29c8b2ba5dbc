// Stand-in for JourneyMap: ModPopupMenu, a plugin's entries in the fullscreen map's right-click menu.
package journeymap.api.v2.client.fullscreen;

import java.util.function.Consumer;
import net.minecraft.core.BlockPos;

public interface ModPopupMenu {
	/** Adds an entry; the action gets the map position that was clicked. */
	ModPopupMenu addMenuItem(String label, Consumer<BlockPos> action);

	/** Adds a sub-menu and returns it. */
	ModPopupMenu createSubItemList(String label);
}
