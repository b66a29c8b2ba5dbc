// Stand-in for Minecraft: CraftingBookCategory.
package net.minecraft.world.item.crafting;

public class CraftingBookCategory {
}
