// Stand-in for Minecraft: LootTableSubProvider.
package net.minecraft.data.loot;

public interface LootTableSubProvider {
}
