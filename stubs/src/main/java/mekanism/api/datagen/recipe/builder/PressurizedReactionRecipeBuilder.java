// Stand-in for Mekanism: PressurizedReactionRecipeBuilder.
package mekanism.api.datagen.recipe.builder;

public class PressurizedReactionRecipeBuilder {
}
