// Stand-in for JEI: IRecipeCategoriesLookup, a query over JEI's recipe categories.
package mezz.jei.api.recipe;

import java.util.stream.Stream;
import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipeCategoriesLookup {
	Stream<IRecipeCategory<?>> get();
}
