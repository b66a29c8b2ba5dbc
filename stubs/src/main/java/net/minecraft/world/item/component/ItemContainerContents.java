// Stand-in for Minecraft: ItemContainerContents.
package net.minecraft.world.item.component;

public class ItemContainerContents {
}
