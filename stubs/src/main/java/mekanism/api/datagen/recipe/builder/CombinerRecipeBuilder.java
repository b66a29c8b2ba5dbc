// Stand-in for Mekanism: CombinerRecipeBuilder.
package mekanism.api.datagen.recipe.builder;

public class CombinerRecipeBuilder {
}
