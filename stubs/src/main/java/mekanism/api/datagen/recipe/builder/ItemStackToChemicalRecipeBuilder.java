// Stand-in for Mekanism: ItemStackToChemicalRecipeBuilder.
package mekanism.api.datagen.recipe.builder;

public class ItemStackToChemicalRecipeBuilder {
}
