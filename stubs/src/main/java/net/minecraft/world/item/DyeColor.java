// Stand-in for Minecraft: DyeColor.
package net.minecraft.world.item;

public class DyeColor {
}
