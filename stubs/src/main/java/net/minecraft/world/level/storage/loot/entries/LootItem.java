// Stand-in for Minecraft: LootItem.
package net.minecraft.world.level.storage.loot.entries;

public class LootItem {
}
