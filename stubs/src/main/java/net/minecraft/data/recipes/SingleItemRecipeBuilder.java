// Stand-in for Minecraft: SingleItemRecipeBuilder.
package net.minecraft.data.recipes;

public class SingleItemRecipeBuilder {
}
