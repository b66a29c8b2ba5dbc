// Stand-in for Minecraft: LootContextParamSets, the loot context kinds the mod's tables use.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public final class LootContextParamSets {
	public static final LootContextParamSet BLOCK = new LootContextParamSet(ResourceLocation.withDefaultNamespace("block"));
	public static final LootContextParamSet ARCHAEOLOGY = new LootContextParamSet(ResourceLocation.withDefaultNamespace("archaeology"));

	private LootContextParamSets() {
	}
}
