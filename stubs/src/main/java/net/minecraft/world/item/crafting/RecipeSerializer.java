// Stand-in for Minecraft: RecipeSerializer.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T> {
}
