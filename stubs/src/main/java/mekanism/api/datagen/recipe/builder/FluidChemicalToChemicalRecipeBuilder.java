// Stand-in for Mekanism: FluidChemicalToChemicalRecipeBuilder.
package mekanism.api.datagen.recipe.builder;

public class FluidChemicalToChemicalRecipeBuilder {
}
