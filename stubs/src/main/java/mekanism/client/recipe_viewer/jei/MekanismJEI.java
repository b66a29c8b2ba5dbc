// Stand-in for Mekanism: MekanismJEI.
package mekanism.client.recipe_viewer.jei;

public class MekanismJEI {
}
