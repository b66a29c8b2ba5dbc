// Stand-in for Minecraft: Inventory.
package net.minecraft.world.entity.player;

public class Inventory {
}
