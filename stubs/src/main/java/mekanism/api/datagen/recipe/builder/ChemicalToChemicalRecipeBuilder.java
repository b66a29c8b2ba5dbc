// Stand-in for Mekanism: ChemicalToChemicalRecipeBuilder.
package mekanism.api.datagen.recipe.builder;

public class ChemicalToChemicalRecipeBuilder {
}
