// Stand-in for Minecraft: Blocks, the vanilla blocks the mod uses, registered under minecraft ids.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Builds each block with its properties and registers it under its minecraft id when the class
 * loads. Many blocks that Minecraft gives a class of their own are a plain Block here, so they
 * lose that behaviour: sand and gravel don't fall, and farmland, powder snow, mud and sponge act
 * as ordinary blocks. Tinted glass is a TransparentBlock here, while in Minecraft it blocks light.
 */
public final class Blocks {
	public static final Block AIR = register("air", new Block(Properties.of().noCollission().noLootTable().air().replaceable()));
	public static final Block STONE = register("stone", new Block(stone(1.5F, 6.0F)));
	public static final Block DEEPSLATE = register("deepslate", new RotatedPillarBlock(stone(3.0F, 6.0F).sound(SoundType.DEEPSLATE)));
	public static final Block COBBLESTONE = register("cobblestone", new Block(stone(2.0F, 6.0F)));
	public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(stone(3.5F, 6.0F).sound(SoundType.DEEPSLATE)));
	public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()
			.isValidSpawn(Blocks::never)));
	public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
	public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
	public static final Block CLAY = register("clay", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
	/**
	 * Both ores get a null experience range here, where Minecraft passes a constant provider of
	 * zero.
	 */
	public static final Block GOLD_ORE = register("gold_ore", new DropExperienceBlock(null, stone(3.0F, 3.0F)));
	public static final Block IRON_ORE = register("iron_ore", new DropExperienceBlock(null, stone(3.0F, 3.0F)));
	public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().mapColor(MapColor.METAL)
			.strength(5.0F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
	public static final Block GLASS = register("glass", new TransparentBlock(glass()));
	public static final Block TINTED_GLASS = register("tinted_glass", new TransparentBlock(glass()));
	public static final Block SANDSTONE = register("sandstone", new Block(stone(0.8F, 0.8F)));
	public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", new Block(stone(2.0F, 6.0F)));
	public static final Block GRAY_CONCRETE = register("gray_concrete", new Block(stone(1.8F, 1.8F)));
	public static final Block BASALT = register("basalt", new RotatedPillarBlock(stone(1.25F, 4.2F)));
	public static final Block CALCITE = register("calcite", new Block(stone(0.75F, 0.75F)));
	public static final Block DRIPSTONE_BLOCK = register("dripstone_block", new Block(stone(1.5F, 1.0F)));
	public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new Block(Properties.of().strength(1.5F, 3.0F)
			.noOcclusion().dynamicShape().pushReaction(PushReaction.DESTROY)));
	public static final Block END_STONE = register("end_stone", new Block(stone(3.0F, 9.0F)));
	public static final Block GLOWSTONE = register("glowstone", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS)
			.lightLevel(state -> 15)));
	public static final Block SHROOMLIGHT = register("shroomlight", new Block(Properties.of().strength(1.0F).lightLevel(state -> 15)));
	public static final Block MUD = register("mud", new Block(Properties.of().strength(0.5F)));
	public static final Block MUD_BRICKS = register("mud_bricks", new Block(stone(1.5F, 3.0F)));
	public static final Block PACKED_MUD = register("packed_mud", new Block(Properties.of().strength(1.0F, 3.0F)));
	public static final Block FARMLAND = register("farmland", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
	public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of().strength(0.65F).sound(SoundType.GRAVEL)));
	public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().strength(0.25F).sound(SoundType.SNOW)
			.noCollission().dynamicShape()));
	public static final Block ICE = register("ice", new IceBlock(Properties.of().mapColor(MapColor.ICE).friction(0.98F)
			.strength(0.5F).sound(SoundType.GLASS).noOcclusion()));
	public static final Block PACKED_ICE = register("packed_ice", new Block(Properties.of().mapColor(MapColor.ICE).friction(0.98F)
			.strength(0.5F).sound(SoundType.GLASS)));
	public static final Block MAGMA_BLOCK = register("magma_block", new MagmaBlock(stone(0.5F, 0.5F).lightLevel(state -> 3)));
	public static final Block SOUL_SAND = register("soul_sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
	public static final Block SOUL_SOIL = register("soul_soil", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
	public static final Block SPONGE = register("sponge", new Block(Properties.of().strength(0.6F)));
	public static final Block WET_SPONGE = register("wet_sponge", new Block(Properties.of().strength(0.6F)));
	public static final Block SCULK = register("sculk", new Block(Properties.of().strength(0.2F)));
	public static final Block SCULK_VEIN = register("sculk_vein", new Block(Properties.of().strength(0.2F).noCollission()
			.pushReaction(PushReaction.DESTROY)));
	public static final Block MUSHROOM_STEM = register("mushroom_stem", new Block(Properties.of().strength(0.2F)));
	public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", new Block(Properties.of().strength(0.2F)));
	public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", new Block(Properties.of().strength(0.2F)));
	public static final Block CHORUS_PLANT = register("chorus_plant", new Block(Properties.of().strength(0.4F).noOcclusion()
			.pushReaction(PushReaction.DESTROY)));
	public static final Block CHORUS_FLOWER = register("chorus_flower", new Block(Properties.of().strength(0.4F).noOcclusion()
			.pushReaction(PushReaction.DESTROY)));
	public static final Block CRIMSON_STEM = register("crimson_stem", new RotatedPillarBlock(Properties.of().strength(2.0F)));
	public static final Block WARPED_STEM = register("warped_stem", new RotatedPillarBlock(Properties.of().strength(2.0F)));
	public static final Block DECORATED_POT = register("decorated_pot", new Block(Properties.of().strength(0.0F).noOcclusion()
			.pushReaction(PushReaction.DESTROY)));
	public static final Block SUSPICIOUS_SAND = register("suspicious_sand", new BrushableBlock(SAND, SoundEvents.BRUSH_SAND,
			SoundEvents.BRUSH_SAND_COMPLETED, Properties.of().strength(0.25F).sound(SoundType.SAND).pushReaction(PushReaction.DESTROY)));
	public static final Block SUSPICIOUS_GRAVEL = register("suspicious_gravel", new BrushableBlock(GRAVEL, SoundEvents.BRUSH_GRAVEL,
			SoundEvents.BRUSH_GRAVEL_COMPLETED, Properties.of().strength(0.25F).sound(SoundType.GRAVEL).pushReaction(PushReaction.DESTROY)));
	public static final Block IRON_TRAPDOOR = register("iron_trapdoor", new TrapDoorBlock(BlockSetType.IRON,
			Properties.of().mapColor(MapColor.METAL).strength(5.0F).sound(SoundType.METAL).noOcclusion().requiresCorrectToolForDrops()));
	public static final Block TORCH = register("torch", new TorchBlock(ParticleTypes.FLAME, torch(14)));
	public static final Block WALL_TORCH = register("wall_torch", new WallTorchBlock(ParticleTypes.FLAME, torch(14)));
	public static final Block SOUL_TORCH = register("soul_torch", new TorchBlock(ParticleTypes.SOUL_FIRE_FLAME, torch(10)));
	public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", new WallTorchBlock(ParticleTypes.SOUL_FIRE_FLAME, torch(10)));
	public static final Block LANTERN = register("lantern", new LanternBlock(lantern(15)));
	public static final Block SOUL_LANTERN = register("soul_lantern", new LanternBlock(lantern(10)));
	/**
	 * This is a plain Block here, not Minecraft's CauldronBlock, so it ignores buckets and
	 * bottles. LayeredCauldronBlock.lowerFillLevel puts this block back when the last level goes.
	 */
	public static final Block CAULDRON = register("cauldron", new Block(stone(2.0F, 2.0F).noOcclusion()));
	public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, liquid()));
	public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, liquid().lightLevel(state -> 15)));

	private Blocks() {
	}

	/** The spawn predicate that lets nothing spawn. */
	public static Boolean never(BlockState state, BlockGetter level, BlockPos pos, EntityType<?> type) {
		return false;
	}

	private static Block register(String name, Block block) {
		BuiltInRegistries.BLOCK.register(ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name)), block);
		return block;
	}

	private static Properties stone(float destroyTime, float resistance) {
		return Properties.of().mapColor(MapColor.STONE).strength(destroyTime, resistance).requiresCorrectToolForDrops();
	}

	private static Properties glass() {
		return Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()
				.isValidSpawn(Blocks::never).isRedstoneConductor((s, l, p) -> false)
				.isSuffocating((s, l, p) -> false).isViewBlocking((s, l, p) -> false);
	}

	private static Properties torch(int light) {
		return Properties.of().noCollission().strength(0.0F).lightLevel(state -> light).pushReaction(PushReaction.DESTROY);
	}

	private static Properties lantern(int light) {
		return Properties.of().mapColor(MapColor.METAL).strength(3.5F).sound(SoundType.METAL).lightLevel(state -> light)
				.noOcclusion().pushReaction(PushReaction.DESTROY);
	}

	private static Properties liquid() {
		return Properties.of().replaceable().noCollission().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable();
	}
}
