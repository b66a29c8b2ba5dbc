// Stand-in for Minecraft: CraftingRecipe.
package net.minecraft.world.item.crafting;

public class CraftingRecipe {
}
