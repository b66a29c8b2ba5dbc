// Stand-in for Mekanism: SawmillRecipeBuilder.
package mekanism.api.datagen.recipe.builder;

public class SawmillRecipeBuilder {
}
