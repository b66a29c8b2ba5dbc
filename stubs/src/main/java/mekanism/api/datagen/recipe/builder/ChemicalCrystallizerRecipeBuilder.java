// Stand-in for Mekanism: ChemicalCrystallizerRecipeBuilder.
package mekanism.api.datagen.recipe.builder;

public class ChemicalCrystallizerRecipeBuilder {
}
