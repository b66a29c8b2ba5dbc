// Stand-in for Minecraft: ItemProperties.
package net.minecraft.client.renderer.item;

public class ItemProperties {
}
