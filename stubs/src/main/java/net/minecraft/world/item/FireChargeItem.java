// Stand-in for Minecraft: FireChargeItem.
package net.minecraft.world.item;

public class FireChargeItem {
}
