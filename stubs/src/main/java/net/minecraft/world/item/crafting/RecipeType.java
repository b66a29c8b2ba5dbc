// Stand-in for Minecraft: RecipeType.
package net.minecraft.world.item.crafting;

public class RecipeType<T> {
}
