// Stand-in for Minecraft: CookingBookCategory.
package net.minecraft.world.item.crafting;

public class CookingBookCategory {
}
