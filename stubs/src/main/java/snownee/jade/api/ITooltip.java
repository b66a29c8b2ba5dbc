// Stand-in for Jade: ITooltip, the lines of a Jade tooltip.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;
import snownee.jade.api.ui.Element;

public interface ITooltip {
	void add(Element element);

	/** Removes the elements a provider with that id added. */
	void remove(ResourceLocation tag);
}
