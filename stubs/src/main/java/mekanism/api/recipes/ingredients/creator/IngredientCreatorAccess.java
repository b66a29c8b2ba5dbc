// Stand-in for Mekanism: IngredientCreatorAccess.
package mekanism.api.recipes.ingredients.creator;

public class IngredientCreatorAccess {
}
