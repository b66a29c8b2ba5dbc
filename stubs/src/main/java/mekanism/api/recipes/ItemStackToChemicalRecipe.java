// Stand-in for Mekanism: ItemStackToChemicalRecipe.
package mekanism.api.recipes;

public class ItemStackToChemicalRecipe {
}
