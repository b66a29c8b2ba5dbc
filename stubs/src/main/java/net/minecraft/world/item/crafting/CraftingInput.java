// Stand-in for Minecraft: CraftingInput.
package net.minecraft.world.item.crafting;

public class CraftingInput {
}
