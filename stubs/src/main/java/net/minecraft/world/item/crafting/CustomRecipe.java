// Stand-in for Minecraft: CustomRecipe.
package net.minecraft.world.item.crafting;

public class CustomRecipe {
}
