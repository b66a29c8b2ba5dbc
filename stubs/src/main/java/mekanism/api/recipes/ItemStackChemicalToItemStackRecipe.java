// Stand-in for Mekanism: ItemStackChemicalToItemStackRecipe.
package mekanism.api.recipes;

public class ItemStackChemicalToItemStackRecipe {
}
