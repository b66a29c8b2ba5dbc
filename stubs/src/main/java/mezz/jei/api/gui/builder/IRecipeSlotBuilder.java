// Stand-in for JEI: IRecipeSlotBuilder, filling one slot of a recipe layout.
package mezz.jei.api.gui.builder;

import java.util.List;
import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

public interface IRecipeSlotBuilder {
	IRecipeSlotBuilder setStandardSlotBackground();

	IRecipeSlotBuilder addItemStack(ItemStack stack);

	IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);

	IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount);

	IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height);

	<I> IRecipeSlotBuilder addIngredient(IIngredientType<I> type, I ingredient);
}
