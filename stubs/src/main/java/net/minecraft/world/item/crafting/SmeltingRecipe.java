// Stand-in for Minecraft: SmeltingRecipe.
package net.minecraft.world.item.crafting;

public class SmeltingRecipe {
}
