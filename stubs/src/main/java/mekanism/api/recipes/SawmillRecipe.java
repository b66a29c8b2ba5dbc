// Stand-in for Mekanism: SawmillRecipe.
package mekanism.api.recipes;

public class SawmillRecipe {
}
