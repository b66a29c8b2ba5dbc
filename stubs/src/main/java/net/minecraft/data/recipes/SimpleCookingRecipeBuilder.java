// Stand-in for Minecraft: SimpleCookingRecipeBuilder.
package net.minecraft.data.recipes;

public class SimpleCookingRecipeBuilder {
}
