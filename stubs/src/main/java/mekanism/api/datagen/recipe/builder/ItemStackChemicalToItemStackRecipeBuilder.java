// Stand-in for Mekanism: ItemStackChemicalToItemStackRecipeBuilder.
package mekanism.api.datagen.recipe.builder;

public class ItemStackChemicalToItemStackRecipeBuilder {
}
