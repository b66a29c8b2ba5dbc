// Stand-in for Minecraft: LootTableSubProvider, hands loot tables to the loot table provider.
package net.minecraft.data.loot;

import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public interface LootTableSubProvider {
	void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output);
}
