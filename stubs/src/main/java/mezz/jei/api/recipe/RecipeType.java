// Stand-in for JEI: RecipeType.
package mezz.jei.api.recipe;

public class RecipeType<T> {
}
