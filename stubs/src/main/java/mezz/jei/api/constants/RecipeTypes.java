// Stand-in for JEI: RecipeTypes, JEI's own recipe categories.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Only the crafting type is defined in this stub; JEI's own RecipeTypes also defines smelting,
 * brewing and other vanilla categories.
 */
public final class RecipeTypes {
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING = RecipeType.create("minecraft", "crafting", (Class) RecipeHolder.class);

	private RecipeTypes() {
	}
}
