// Stand-in for Minecraft: ItemTagsProvider.
package net.minecraft.data.tags;

public class ItemTagsProvider {
}
