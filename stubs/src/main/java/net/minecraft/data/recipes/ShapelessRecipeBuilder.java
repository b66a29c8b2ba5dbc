// Stand-in for Minecraft: ShapelessRecipeBuilder.
package net.minecraft.data.recipes;

public class ShapelessRecipeBuilder {
}
