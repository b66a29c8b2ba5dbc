// Stand-in for JourneyMap: ThemeButtonDisplay, where plugins add buttons to the fullscreen map's toolbar.
package journeymap.api.v2.client.fullscreen;

import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;

public interface ThemeButtonDisplay {
	IThemeButton addThemeToggleButton(String labelKey, String tooltipKey, ResourceLocation icon, boolean toggled, Consumer<IThemeButton> onPress);
}
