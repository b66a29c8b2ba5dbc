// Stand-in for Minecraft: RecipeCategory.
package net.minecraft.data.recipes;

public class RecipeCategory {
}
