// Stand-in for Minecraft: RecipeHolder.
package net.minecraft.world.item.crafting;

public class RecipeHolder<T> {
}
