// Stand-in for Mekanism: RotaryRecipeBuilder.
package mekanism.api.datagen.recipe.builder;

public class RotaryRecipeBuilder {
}
