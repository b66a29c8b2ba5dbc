// Stand-in for Minecraft: ShapelessRecipe.
package net.minecraft.world.item.crafting;

public class ShapelessRecipe {
}
