// Stand-in for Minecraft: SimpleCraftingRecipeSerializer.
package net.minecraft.world.item.crafting;

public class SimpleCraftingRecipeSerializer {
}
