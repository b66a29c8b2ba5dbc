// Stand-in for JEI: IJeiRuntime, JEI's run-time services.
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
	IRecipeManager getRecipeManager();

	IIngredientManager getIngredientManager();
}
