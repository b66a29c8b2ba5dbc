// Stand-in for Minecraft: ItemLike.
package net.minecraft.world.level;

public class ItemLike {
}
