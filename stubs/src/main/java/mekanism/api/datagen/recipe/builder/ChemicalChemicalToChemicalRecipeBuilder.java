// Stand-in for Mekanism: ChemicalChemicalToChemicalRecipeBuilder.
package mekanism.api.datagen.recipe.builder;

public class ChemicalChemicalToChemicalRecipeBuilder {
}
