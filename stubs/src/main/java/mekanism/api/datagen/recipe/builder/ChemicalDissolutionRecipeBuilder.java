// Stand-in for Mekanism: ChemicalDissolutionRecipeBuilder.
package mekanism.api.datagen.recipe.builder;

public class ChemicalDissolutionRecipeBuilder {
}
