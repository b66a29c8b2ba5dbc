// Stand-in for Minecraft: ItemTags.
package net.minecraft.tags;

public class ItemTags {
}
