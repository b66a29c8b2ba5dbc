// Stand-in for Mekanism: MekanismRecipeType.
package mekanism.common.recipe;

public class MekanismRecipeType {
}
