// Stand-in for NeoForge: BlockStateProvider, blockstate files plus the block and item models they use.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

/**
 * Only some of NeoForge's helpers exist here; door, fence, log and button helpers are absent.
 */
public abstract class BlockStateProvider implements DataProvider {
	private final PackOutput output;
	protected final String modid;
	private final Map<Block, Object> registeredBlocks = new LinkedHashMap<>();
	private final BlockModelProvider blockModels;
	private final ItemModelProvider itemModels;

	protected BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
		this.output = output;
		this.modid = modid;
		this.blockModels = new BlockModelProvider(output, modid, exFileHelper) {
			@Override
			protected void registerModels() {
			}
		};
		this.itemModels = new ItemModelProvider(output, modid, exFileHelper) {
			@Override
			protected void registerModels() {
			}
		};
	}

	protected abstract void registerStatesAndModels();

	@Override
	public CompletableFuture<?> run(CachedOutput cache) {
		blockModels.clear();
		itemModels.clear();
		registeredBlocks.clear();
		registerStatesAndModels();
		PackOutput.PathProvider states = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
		List<CompletableFuture<?>> writes = new ArrayList<>();
		registeredBlocks.forEach((block, builder) -> {
			JsonObject json = builder instanceof VariantBlockStateBuilder v ? v.toJson() : ((MultiPartBlockStateBuilder) builder).toJson();
			writes.add(DataProvider.saveStable(cache, json, states.json(key(block))));
		});
		writes.add(blockModels.generateAll(cache));
		writes.add(itemModels.generateAll(cache));
		return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
	}

	@Override
	public String getName() {
		return "Block States: " + modid;
	}

	public BlockModelProvider models() {
		return blockModels;
	}

	public ItemModelProvider itemModels() {
		return itemModels;
	}

	public ResourceLocation modLoc(String name) {
		return ResourceLocation.fromNamespaceAndPath(modid, name);
	}

	public ResourceLocation mcLoc(String name) {
		return ResourceLocation.withDefaultNamespace(name);
	}

	private static ResourceLocation key(Block block) {
		return BuiltInRegistries.BLOCK.getKey(block);
	}

	private static String name(Block block) {
		return key(block).getPath();
	}

	public ResourceLocation blockTexture(Block block) {
		ResourceLocation id = key(block);
		return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), ModelProvider.BLOCK_FOLDER + "/" + id.getPath());
	}

	public VariantBlockStateBuilder getVariantBuilder(Block block) {
		Object builder = registeredBlocks.computeIfAbsent(block, VariantBlockStateBuilder::new);
		if (!(builder instanceof VariantBlockStateBuilder variants)) {
			throw new IllegalStateException("Block " + key(block) + " already has a multipart blockstate");
		}
		return variants;
	}

	public MultiPartBlockStateBuilder getMultipartBuilder(Block block) {
		Object builder = registeredBlocks.computeIfAbsent(block, MultiPartBlockStateBuilder::new);
		if (!(builder instanceof MultiPartBlockStateBuilder parts)) {
			throw new IllegalStateException("Block " + key(block) + " already has a variant blockstate");
		}
		return parts;
	}

	public ModelFile cubeAll(Block block) {
		return models().cubeAll(name(block), blockTexture(block));
	}

	public void simpleBlock(Block block, ModelFile model) {
		getVariantBuilder(block).partialState().setModels(new ConfiguredModel(model));
	}

	public void simpleBlockItem(Block block, ModelFile model) {
		itemModels().getBuilder(name(block)).parent(model);
	}

	public void simpleBlockWithItem(Block block, ModelFile model) {
		simpleBlock(block, model);
		simpleBlockItem(block, model);
	}

	public void horizontalBlock(Block block, ModelFile model) {
		horizontalBlock(block, model, 180);
	}

	public void horizontalBlock(Block block, ModelFile model, int angleOffset) {
		horizontalBlock(block, state -> model, angleOffset);
	}

	public void horizontalBlock(Block block, Function<BlockState, ModelFile> modelFunc) {
		horizontalBlock(block, modelFunc, 180);
	}

	/** Turns the model by the state's "facing": south 0, west 90, north 180, east 270, plus the offset. */
	public void horizontalBlock(Block block, Function<BlockState, ModelFile> modelFunc, int angleOffset) {
		// Properties are matched by name here, so a block with no facing turns by the offset alone
		// and a six-way facing pointing up or down counts as 0; NeoForge reads HORIZONTAL_FACING
		// and throws when the state lacks it.
		getVariantBuilder(block).forAllStates(state -> ConfiguredModel.builder()
				.modelFile(modelFunc.apply(state))
				.rotationY((yRot(value(state, "facing")) + angleOffset) % 360)
				.build());
	}

	public void axisBlock(RotatedPillarBlock block, ModelFile vertical, ModelFile horizontal) {
		getVariantBuilder(block).forAllStates(state -> {
			String axis = value(state, "axis");
			if ("y".equals(axis)) {
				return ConfiguredModel.builder().modelFile(vertical).build();
			}
			return ConfiguredModel.builder().modelFile(horizontal).rotationX(90).rotationY("x".equals(axis) ? 90 : 0).build();
		});
	}

	public void axisBlock(RotatedPillarBlock block, ResourceLocation side, ResourceLocation end) {
		String name = name(block);
		axisBlock(block, models().cubeColumn(name, side, end), models().cubeColumnHorizontal(name + "_horizontal", side, end));
	}

	public void slabBlock(SlabBlock block, ResourceLocation doubleslab, ResourceLocation side, ResourceLocation bottom,
			ResourceLocation top) {
		String name = name(block);
		ModelFile lower = models().slab(name, side, bottom, top);
		ModelFile upper = models().slabTop(name + "_top", side, bottom, top);
		ModelFile full = models().getExistingFile(doubleslab);
		getVariantBuilder(block).forAllStatesExcept(state -> {
			String type = value(state, "type");
			ModelFile model = "top".equals(type) ? upper : "double".equals(type) ? full : lower;
			return ConfiguredModel.builder().modelFile(model).build();
		}, waterlogged(block));
	}

	public void stairsBlock(StairBlock block, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
		String name = name(block);
		ModelFile straight = models().stairs(name, side, bottom, top);
		ModelFile inner = models().stairsInner(name + "_inner", side, bottom, top);
		ModelFile outer = models().stairsOuter(name + "_outer", side, bottom, top);
		getVariantBuilder(block).forAllStatesExcept(state -> {
			String shape = value(state, "shape");
			boolean upper = "top".equals(value(state, "half"));
			// The stair models face east; turn them to the state's facing.
			int y = (yRot(value(state, "facing")) + 90) % 360;
			if (shape.endsWith("left")) {
				y += 270;
			}
			if (upper && !"straight".equals(shape)) {
				y += 90;
			}
			ModelFile model = "straight".equals(shape) ? straight : shape.startsWith("inner") ? inner : outer;
			return ConfiguredModel.builder().modelFile(model).rotationX(upper ? 180 : 0).rotationY(y % 360)
					.uvLock(y % 360 != 0 || upper).build();
		}, waterlogged(block));
	}

	public void wallBlock(WallBlock block, ResourceLocation texture) {
		String name = name(block);
		ModelFile post = models().wallPost(name + "_post", texture);
		ModelFile side = models().wallSide(name + "_side", texture);
		ModelFile tall = models().wallSideTall(name + "_side_tall", texture);
		MultiPartBlockStateBuilder builder = getMultipartBuilder(block);
		builder.part().modelFile(post).addModel().condition("up", "true").end();
		String[] sides = {"north", "east", "south", "west"};
		for (int i = 0; i < sides.length; i++) {
			int y = i * 90;
			builder.part().modelFile(side).rotationY(y).uvLock(true).addModel().condition(sides[i], "low").end();
			builder.part().modelFile(tall).rotationY(y).uvLock(true).addModel().condition(sides[i], "tall").end();
		}
	}

	public void trapdoorBlockWithRenderType(TrapDoorBlock block, ResourceLocation texture, boolean orientable, String renderType) {
		String name = name(block);
		ModelFile bottom = orientable ? models().trapdoorOrientableBottom(name + "_bottom", texture).renderType(renderType)
				: models().trapdoorBottom(name + "_bottom", texture).renderType(renderType);
		ModelFile top = orientable ? models().trapdoorOrientableTop(name + "_top", texture).renderType(renderType)
				: models().trapdoorTop(name + "_top", texture).renderType(renderType);
		ModelFile open = orientable ? models().trapdoorOrientableOpen(name + "_open", texture).renderType(renderType)
				: models().trapdoorOpen(name + "_open", texture).renderType(renderType);
		getVariantBuilder(block).forAllStatesExcept(state -> {
			boolean upper = "top".equals(value(state, "half"));
			boolean isOpen = "true".equals(value(state, "open"));
			int x = 0;
			int y = (yRot(value(state, "facing")) + 180) % 360;
			if (orientable && isOpen && upper) {
				x = 180;
				y = (y + 180) % 360;
			}
			if (!orientable && !isOpen) {
				y = 0;
			}
			return ConfiguredModel.builder().modelFile(isOpen ? open : upper ? top : bottom).rotationX(x).rotationY(y).build();
		}, properties(block, Set.of("powered", "waterlogged")));
	}

	/** The serialized value of the named property in this state, or "" when the block has no such property. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static String value(BlockState state, String property) {
		for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) {
			Property p = e.getKey();
			if (p.getName().equals(property)) {
				return p.getName((Comparable) e.getValue());
			}
		}
		return "";
	}

	private static int yRot(String facing) {
		return switch (facing) {
			case "west" -> 90;
			case "north" -> 180;
			case "east" -> 270;
			default -> 0;
		};
	}

	private static Property<?>[] waterlogged(Block block) {
		return properties(block, Set.of("waterlogged"));
	}

	private static Property<?>[] properties(Block block, Set<String> names) {
		return block.getStateDefinition().getProperties().stream().filter(p -> names.contains(p.getName())).toArray(Property<?>[]::new);
	}
}
