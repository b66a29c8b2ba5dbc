// Stand-in for JEI: IRecipeManager, JEI's recipes at run time.
package mezz.jei.api.recipe;

import java.util.Collection;

public interface IRecipeManager {
	void hideRecipes(RecipeType<?> recipeType, Collection<?> recipes);

	void unhideRecipes(RecipeType<?> recipeType, Collection<?> recipes);

	IRecipeCategoriesLookup createRecipeCategoryLookup();
}
