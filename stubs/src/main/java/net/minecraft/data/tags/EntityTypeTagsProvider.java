// Stand-in for Minecraft: EntityTypeTagsProvider.
package net.minecraft.data.tags;

public class EntityTypeTagsProvider {
}
