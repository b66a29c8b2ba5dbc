// Stand-in for Minecraft: DyeItem.
package net.minecraft.world.item;

public class DyeItem {
}
