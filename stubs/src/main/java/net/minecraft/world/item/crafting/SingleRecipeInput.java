// Stand-in for Minecraft: SingleRecipeInput.
package net.minecraft.world.item.crafting;

public class SingleRecipeInput {
}
