// Stand-in for Minecraft: CustomData.
package net.minecraft.world.item.component;

public class CustomData {
}
