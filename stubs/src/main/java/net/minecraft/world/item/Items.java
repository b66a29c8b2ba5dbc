// Stand-in for Minecraft: Items, the vanilla items the mod names, registered under minecraft ids.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;

public class Items {
	public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
	/**
	 * Many entries are plain Items in this stub, unlike Minecraft, which registers block-backed
	 * items such as amethyst_block, obsidian, glass_pane or hopper as BlockItems, and gives tools,
	 * swords and armour their own item classes with durability; here they are only capped at a
	 * stack of one.
	 */
	public static final Item AMETHYST_BLOCK = register("amethyst_block", new Item(new Item.Properties()));
	public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
	public static final Item BARRIER = register("barrier", new Item(new Item.Properties()));
	public static final Item BASALT = register("basalt", new BlockItem(Blocks.BASALT, new Item.Properties()));
	public static final Item BELL = register("bell", new Item(new Item.Properties()));
	public static final Item BLACK_WOOL = register("black_wool", new Item(new Item.Properties()));
	public static final Item BLUE_ICE = register("blue_ice", new Item(new Item.Properties()));
	public static final Item BONE = register("bone", new Item(new Item.Properties()));
	public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties()));
	public static final Item BUDDING_AMETHYST = register("budding_amethyst", new Item(new Item.Properties()));
	public static final Item CHAIN = register("chain", new Item(new Item.Properties()));
	public static final Item CHARCOAL = register("charcoal", new Item(new Item.Properties()));
	public static final Item CLOCK = register("clock", new Item(new Item.Properties()));
	public static final Item COAL = register("coal", new Item(new Item.Properties()));
	public static final Item COBBLESTONE = register("cobblestone", new BlockItem(Blocks.COBBLESTONE, new Item.Properties()));
	public static final Item COBBLED_DEEPSLATE = register("cobbled_deepslate", new BlockItem(Blocks.COBBLED_DEEPSLATE, new Item.Properties()));
	public static final Item COMPASS = register("compass", new Item(new Item.Properties()));
	public static final Item COPPER_BLOCK = register("copper_block", new Item(new Item.Properties()));
	public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
	public static final Item GLASS = register("glass", new BlockItem(Blocks.GLASS, new Item.Properties()));
	public static final Item GLASS_PANE = register("glass_pane", new Item(new Item.Properties()));
	public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item(new Item.Properties()));
	public static final Item GOLDEN_AXE = register("golden_axe", new Item(new Item.Properties().stacksTo(1)));
	public static final Item GOLDEN_BOOTS = register("golden_boots", new Item(new Item.Properties().stacksTo(1)));
	public static final Item GOLDEN_CHESTPLATE = register("golden_chestplate", new Item(new Item.Properties().stacksTo(1)));
	public static final Item GOLDEN_HELMET = register("golden_helmet", new Item(new Item.Properties().stacksTo(1)));
	public static final Item GOLDEN_HOE = register("golden_hoe", new Item(new Item.Properties().stacksTo(1)));
	public static final Item GOLDEN_HORSE_ARMOR = register("golden_horse_armor", new Item(new Item.Properties().stacksTo(1)));
	public static final Item GOLDEN_LEGGINGS = register("golden_leggings", new Item(new Item.Properties().stacksTo(1)));
	public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", new DiggerItem(BlockTags.MINEABLE_WITH_PICKAXE, 0, new Item.Properties().stacksTo(1)));
	public static final Item GOLDEN_SHOVEL = register("golden_shovel", new DiggerItem(BlockTags.MINEABLE_WITH_SHOVEL, 0, new Item.Properties().stacksTo(1)));
	public static final Item GOLDEN_SWORD = register("golden_sword", new Item(new Item.Properties().stacksTo(1)));
	public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
	public static final Item HOPPER = register("hopper", new Item(new Item.Properties()));
	public static final Item ICE = register("ice", new BlockItem(Blocks.ICE, new Item.Properties()));
	public static final Item IRON_AXE = register("iron_axe", new Item(new Item.Properties().stacksTo(1)));
	public static final Item IRON_BARS = register("iron_bars", new Item(new Item.Properties()));
	public static final Item IRON_BLOCK = register("iron_block", new BlockItem(Blocks.IRON_BLOCK, new Item.Properties()));
	public static final Item IRON_BOOTS = register("iron_boots", new Item(new Item.Properties().stacksTo(1)));
	public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item(new Item.Properties().stacksTo(1)));
	public static final Item IRON_HELMET = register("iron_helmet", new Item(new Item.Properties().stacksTo(1)));
	public static final Item IRON_HOE = register("iron_hoe", new Item(new Item.Properties().stacksTo(1)));
	public static final Item IRON_HORSE_ARMOR = register("iron_horse_armor", new Item(new Item.Properties().stacksTo(1)));
	public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
	public static final Item IRON_LEGGINGS = register("iron_leggings", new Item(new Item.Properties().stacksTo(1)));
	public static final Item IRON_NUGGET = register("iron_nugget", new Item(new Item.Properties()));
	public static final Item IRON_PICKAXE = register("iron_pickaxe", new DiggerItem(BlockTags.MINEABLE_WITH_PICKAXE, 2, new Item.Properties().stacksTo(1)));
	public static final Item IRON_SHOVEL = register("iron_shovel", new DiggerItem(BlockTags.MINEABLE_WITH_SHOVEL, 2, new Item.Properties().stacksTo(1)));
	public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().stacksTo(1)));
	public static final Item LANTERN = register("lantern", new BlockItem(Blocks.LANTERN, new Item.Properties()));
	public static final Item LEATHER = register("leather", new Item(new Item.Properties()));
	public static final Item LIGHTNING_ROD = register("lightning_rod", new Item(new Item.Properties()));
	public static final Item MAGMA_CREAM = register("magma_cream", new Item(new Item.Properties()));
	public static final Item NAME_TAG = register("name_tag", new Item(new Item.Properties()));
	public static final Item NETHERITE_BOOTS = register("netherite_boots", new Item(new Item.Properties().stacksTo(1)));
	public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", new Item(new Item.Properties().stacksTo(1)));
	public static final Item NETHERITE_HELMET = register("netherite_helmet", new Item(new Item.Properties().stacksTo(1)));
	public static final Item NETHERITE_LEGGINGS = register("netherite_leggings", new Item(new Item.Properties().stacksTo(1)));
	public static final Item OBSIDIAN = register("obsidian", new Item(new Item.Properties()));
	public static final Item PACKED_ICE = register("packed_ice", new BlockItem(Blocks.PACKED_ICE, new Item.Properties()));
	public static final Item PAPER = register("paper", new Item(new Item.Properties()));
	public static final Item PISTON = register("piston", new Item(new Item.Properties()));
	public static final Item QUARTZ = register("quartz", new Item(new Item.Properties()));
	public static final Item RED_SAND = register("red_sand", new Item(new Item.Properties()));
	public static final Item RED_SANDSTONE = register("red_sandstone", new Item(new Item.Properties()));
	public static final Item SADDLE = register("saddle", new Item(new Item.Properties().stacksTo(1)));
	public static final Item SAND = register("sand", new BlockItem(Blocks.SAND, new Item.Properties()));
	public static final Item SANDSTONE = register("sandstone", new BlockItem(Blocks.SANDSTONE, new Item.Properties()));
	public static final Item SHEARS = register("shears", new Item(new Item.Properties().stacksTo(1)));
	public static final Item SMOOTH_STONE = register("smooth_stone", new Item(new Item.Properties()));
	public static final Item SNOW_BLOCK = register("snow_block", new Item(new Item.Properties()));
	public static final Item SOUL_LANTERN = register("soul_lantern", new BlockItem(Blocks.SOUL_LANTERN, new Item.Properties()));
	public static final Item SOUL_TORCH = register("soul_torch", new BlockItem(Blocks.SOUL_TORCH, new Item.Properties()));
	public static final Item SPYGLASS = register("spyglass", new Item(new Item.Properties().stacksTo(1)));
	public static final Item STICK = register("stick", new Item(new Item.Properties()));
	public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
	public static final Item STRING = register("string", new Item(new Item.Properties()));
	public static final Item TINTED_GLASS = register("tinted_glass", new BlockItem(Blocks.TINTED_GLASS, new Item.Properties()));
	public static final Item TORCH = register("torch", new BlockItem(Blocks.TORCH, new Item.Properties()));

	static {
		for (DyeColor color : DyeColor.values()) {
			register(color.getName() + "_dye", new DyeItem(color, new Item.Properties()));
		}
	}

	static void load() {
	}

	private static Item register(String name, Item item) {
		BuiltInRegistries.ITEM.register(ResourceKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name)), item);
		return item;
	}
}
