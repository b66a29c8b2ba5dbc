// Stand-in for Mekanism: ItemStackToItemStackRecipe.
package mekanism.api.recipes;

public class ItemStackToItemStackRecipe {
}
