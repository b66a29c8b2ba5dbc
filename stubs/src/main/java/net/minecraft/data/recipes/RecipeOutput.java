// Stand-in for Minecraft: RecipeOutput.
package net.minecraft.data.recipes;

public class RecipeOutput {
}
