/*
 * Builds the archaeology loot tables for the mod's structures, each as a single pool of weighted
 * item entries keyed by a ModStructures loot key. A pool rolls once by default, so each roll
 * yields exactly one item, chosen in proportion to its weight within that pool. The two site
 * tables share the same weights, the ruin core and Venus altar tables have one guaranteed item
 * each, and the site core table has its own mix.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.worldgen.ModStructures;

import java.util.function.BiConsumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;

public class ModArchaeologyLoot implements LootTableSubProvider {
	public ModArchaeologyLoot(HolderLookup.Provider registries) {
	}

	@Override
	public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output) {
		// Weights total 12, so a ceramic shard drops with chance 4/12 = 1/3, tool shards and alloy
		// 3/12 = 1/4 each, and a glyph tablet 2/12 = 1/6.
		output.accept(ModStructures.SITE_LOOT, LootTable.lootTable().withPool(LootPool.lootPool()
				.add(entry(ModItems.CERAMIC_SHARD.get(), 4))
				.add(entry(ModItems.TOOL_SHARD.get(), 3))
				.add(entry(ModItems.CORRODED_ALIEN_ALLOY.get(), 3))
				.add(entry(ModItems.GLYPH_TABLET.get(), 2))));
		// A single entry means every roll yields a precursor core, whatever its weight.
		output.accept(ModStructures.RUIN_CORE_LOOT, LootTable.lootTable().withPool(LootPool.lootPool()
				.add(entry(ModItems.PRECURSOR_CORE.get(), 1))));
		// Uses the same entries and weights as SITE_LOOT, so both tables give the same odds.
		output.accept(ModStructures.VENUS_SITE_LOOT, LootTable.lootTable().withPool(LootPool.lootPool()
				.add(entry(ModItems.CERAMIC_SHARD.get(), 4))
				.add(entry(ModItems.TOOL_SHARD.get(), 3))
				.add(entry(ModItems.CORRODED_ALIEN_ALLOY.get(), 3))
				.add(entry(ModItems.GLYPH_TABLET.get(), 2))));
		output.accept(ModStructures.VENUS_ALTAR_LOOT, LootTable.lootTable().withPool(LootPool.lootPool()
				.add(entry(ModItems.ENIGMATIC_CUBE_SHELL.get(), 1))));
		// Unique loot for Site Cores
		output.accept(ModStructures.SITE_CORE_LOOT, LootTable.lootTable().withPool(LootPool.lootPool()
				.add(entry(ModItems.PRECURSOR_CORE.get(), 1))
				.add(entry(ModItems.GLYPH_TABLET.get(), 2))
				.add(entry(ModItems.CORRODED_ALIEN_ALLOY.get(), 1))
				.add(entry(ModItems.CERAMIC_SHARD.get(), 1))));
	}

	/**
	 * A weight only counts relative to the other entries in the same pool.
	 */
	private static LootPoolSingletonContainer.Builder<?> entry(ItemLike item, int weight) {
		return LootItem.lootTableItem(item).setWeight(weight);
	}
}
