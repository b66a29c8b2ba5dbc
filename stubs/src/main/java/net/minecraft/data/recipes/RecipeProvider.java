// Stand-in for Minecraft: RecipeProvider.
package net.minecraft.data.recipes;

public class RecipeProvider {
}
