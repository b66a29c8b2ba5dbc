// Stand-in for Minecraft: DyedItemColor.
package net.minecraft.world.item.component;

public class DyedItemColor {
}
