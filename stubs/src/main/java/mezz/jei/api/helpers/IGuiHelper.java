// Stand-in for JEI: IGuiHelper, JEI's drawable factory.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
	IDrawable createDrawableItemStack(ItemStack stack);

	/** JEI's recipe arrow filling over the given ticks. */
	IDrawableAnimated createAnimatedRecipeArrow(int ticksPerCycle);
}
