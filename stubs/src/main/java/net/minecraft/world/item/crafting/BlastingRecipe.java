// Stand-in for Minecraft: BlastingRecipe.
package net.minecraft.world.item.crafting;

public class BlastingRecipe {
}
