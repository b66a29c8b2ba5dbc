// Stand-in for Minecraft: ShapedRecipeBuilder.
package net.minecraft.data.recipes;

public class ShapedRecipeBuilder {
}
