// Stand-in for Minecraft: FlintAndSteelItem.
package net.minecraft.world.item;

public class FlintAndSteelItem {
}
