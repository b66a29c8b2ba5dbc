// Stand-in for Mekanism: ItemStackIngredient.
package mekanism.api.recipes.ingredients;

public class ItemStackIngredient {
}
