// Stand-in for Minecraft: SpecialRecipeBuilder.
package net.minecraft.data.recipes;

public class SpecialRecipeBuilder {
}
