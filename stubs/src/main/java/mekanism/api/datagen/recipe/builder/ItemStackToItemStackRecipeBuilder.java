// Stand-in for Mekanism: ItemStackToItemStackRecipeBuilder.
package mekanism.api.datagen.recipe.builder;

public class ItemStackToItemStackRecipeBuilder {
}
