// Stand-in for Minecraft: RecipeManager.
package net.minecraft.world.item.crafting;

public class RecipeManager {
}
