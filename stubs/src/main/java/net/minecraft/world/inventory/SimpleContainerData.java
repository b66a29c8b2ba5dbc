// Stand-in for Minecraft: SimpleContainerData.
package net.minecraft.world.inventory;

public class SimpleContainerData {
}
