// Stand-in for JEI: RecipeIngredientRole.
package mezz.jei.api.recipe;

public class RecipeIngredientRole {
}
