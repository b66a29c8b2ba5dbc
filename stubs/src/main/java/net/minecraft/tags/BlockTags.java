// Stand-in for Minecraft: BlockTags, keys of the vanilla block tags the mod uses.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
	public static final TagKey<Block> BASE_STONE_NETHER = create("base_stone_nether");
	public static final TagKey<Block> BASE_STONE_OVERWORLD = create("base_stone_overworld");
	public static final TagKey<Block> CORAL_BLOCKS = create("coral_blocks");
	public static final TagKey<Block> CRYSTAL_SOUND_BLOCKS = create("crystal_sound_blocks");
	public static final TagKey<Block> DEEPSLATE_ORE_REPLACEABLES = create("deepslate_ore_replaceables");
	public static final TagKey<Block> DIRT = create("dirt");
	public static final TagKey<Block> ICE = create("ice");
	public static final TagKey<Block> INFINIBURN_OVERWORLD = create("infiniburn_overworld");
	public static final TagKey<Block> LEAVES = create("leaves");
	public static final TagKey<Block> LOGS = create("logs");
	public static final TagKey<Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe");
	public static final TagKey<Block> MINEABLE_WITH_SHOVEL = create("mineable/shovel");
	public static final TagKey<Block> NEEDS_IRON_TOOL = create("needs_iron_tool");
	public static final TagKey<Block> NEEDS_STONE_TOOL = create("needs_stone_tool");
	public static final TagKey<Block> NYLIUM = create("nylium");
	public static final TagKey<Block> REPLACEABLE = create("replaceable");
	public static final TagKey<Block> SAND = create("sand");
	public static final TagKey<Block> SLABS = create("slabs");
	public static final TagKey<Block> SNOW = create("snow");
	public static final TagKey<Block> STAIRS = create("stairs");
	public static final TagKey<Block> STONE_ORE_REPLACEABLES = create("stone_ore_replaceables");
	public static final TagKey<Block> TERRACOTTA = create("terracotta");
	public static final TagKey<Block> WALLS = create("walls");
	public static final TagKey<Block> WART_BLOCKS = create("wart_blocks");

	private BlockTags() {
	}

	public static TagKey<Block> create(ResourceLocation id) {
		return TagKey.create(Registries.BLOCK, id);
	}

	private static TagKey<Block> create(String name) {
		return create(ResourceLocation.withDefaultNamespace(name));
	}
}
