// Stand-in for NeoForge: Tags, the shared "c" namespace tags; their members load from tag data files.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

/**
 * Declares only some of the tag keys that NeoForge's Tags class has.
 */
public class Tags {
	private static ResourceLocation common(String path) {
		return ResourceLocation.fromNamespaceAndPath("c", path);
	}

	public static class Blocks {
		public static final TagKey<Block> COBBLESTONES = tag("cobblestones");
		public static final TagKey<Block> GLASS_BLOCKS = tag("glass_blocks");
		public static final TagKey<Block> GLASS_PANES = tag("glass_panes");
		public static final TagKey<Block> GRAVELS = tag("gravels");
		public static final TagKey<Block> OBSIDIANS = tag("obsidians");
		public static final TagKey<Block> ORES = tag("ores");
		public static final TagKey<Block> ORES_IN_GROUND_DEEPSLATE = tag("ores_in_ground/deepslate");
		public static final TagKey<Block> ORES_IN_GROUND_STONE = tag("ores_in_ground/stone");
		public static final TagKey<Block> SANDSTONE_BLOCKS = tag("sandstone/blocks");

		private static TagKey<Block> tag(String name) {
			return TagKey.create(Registries.BLOCK, common(name));
		}
	}

	public static class Items {
		public static final TagKey<Item> CONCRETES = tag("concretes");
		public static final TagKey<Item> ORES = tag("ores");
		public static final TagKey<Item> RAW_MATERIALS = tag("raw_materials");

		private static TagKey<Item> tag(String name) {
			return TagKey.create(Registries.ITEM, common(name));
		}
	}

	public static class Biomes {
		public static final TagKey<Biome> IS_BADLANDS = tag("is_badlands");
		public static final TagKey<Biome> IS_DESERT = tag("is_desert");
		public static final TagKey<Biome> IS_ICY = tag("is_icy");
		public static final TagKey<Biome> IS_MOUNTAIN = tag("is_mountain");
		public static final TagKey<Biome> IS_SNOWY = tag("is_snowy");
		public static final TagKey<Biome> IS_SWAMP = tag("is_swamp");

		private static TagKey<Biome> tag(String name) {
			return TagKey.create(Registries.BIOME, common(name));
		}
	}
}
