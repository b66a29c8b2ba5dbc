// Stand-in for Minecraft: ContainerData.
package net.minecraft.world.inventory;

public class ContainerData {
}
