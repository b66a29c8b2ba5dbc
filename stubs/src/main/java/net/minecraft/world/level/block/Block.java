// Stand-in for Minecraft: Block, a kind of block with its states, registry entry and drop helpers.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
	public static final int UPDATE_NEIGHBORS = 1;
	public static final int UPDATE_CLIENTS = 2;
	public static final int UPDATE_IMMEDIATE = 8;
	public static final int UPDATE_KNOWN_SHAPE = 16;
	public static final int UPDATE_SUPPRESS_DROPS = 32;
	public static final int UPDATE_MOVE_BY_PISTON = 64;
	public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

	// Every block state ever created, numbered in creation order (the ids of getId).
	private static final Map<BlockState, Integer> IDS_BY_STATE = new IdentityHashMap<>();

	public static final MapCodec<Block> CODEC = simpleCodec(Block::new);

	protected final StateDefinition<Block, BlockState> stateDefinition;
	private BlockState defaultBlockState;

	public Block(BlockBehaviour.Properties properties) {
		super(properties);
		StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
		createBlockStateDefinition(builder);
		this.stateDefinition = builder.create(BlockState::new);
		synchronized (IDS_BY_STATE) {
			for (BlockState state : stateDefinition.getPossibleStates()) {
				IDS_BY_STATE.put(state, IDS_BY_STATE.size());
			}
		}
		registerDefaultState(stateDefinition.any());
	}

	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
	}

	protected final void registerDefaultState(BlockState state) {
		this.defaultBlockState = state;
	}

	public final BlockState defaultBlockState() {
		return defaultBlockState;
	}

	public StateDefinition<Block, BlockState> getStateDefinition() {
		return stateDefinition;
	}

	/** This block's default state carrying over every property value the other state shares. */
	public BlockState withPropertiesOf(BlockState other) {
		BlockState state = defaultBlockState;
		for (Property<?> property : other.getBlock().getStateDefinition().getProperties()) {
			if (state.hasProperty(property)) state = copy(other, state, property);
		}
		return state;
	}

	private static <T extends Comparable<T>> BlockState copy(BlockState from, BlockState to, Property<T> property) {
		return to.setValue(property, from.getValue(property));
	}

	protected MapCodec<? extends Block> codec() {
		return CODEC;
	}

	public static <B extends Block> RecordCodecBuilder<B, BlockBehaviour.Properties> propertiesCodec() {
		return MapCodec.unit(BlockBehaviour.Properties.of()).forGetter(BlockBehaviour::properties);
	}

	public static <B extends Block> MapCodec<B> simpleCodec(Function<BlockBehaviour.Properties, B> factory) {
		return RecordCodecBuilder.mapCodec(instance -> instance.group(Block.<B>propertiesCodec()).apply(instance, factory));
	}

	/** A box in pixels (16 to a block). */
	public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
		return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
	}

	public static int getId(BlockState state) {
		if (state == null) return 0;
		synchronized (IDS_BY_STATE) {
			Integer id = IDS_BY_STATE.get(state);
			// An unknown state gives -1 here; Minecraft returns 0 for it, as for null.
			return id == null ? -1 : id;
		}
	}

	/** What breaking the block yields. Loot tables are not evaluated here: a block with loot drops one of its own item. */
	public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
		return drops(state);
	}

	private static List<ItemStack> drops(BlockState state) {
		if (state.isAir() || state.getBlock().getLootTable() == null) return List.of();
		Item item = state.getBlock().asItem();
		return item == null || item == Items.AIR ? List.of() : List.of(new ItemStack(item));
	}

	public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
		// Unlike Minecraft, no experience or other after-break effects follow the drops.
		if (!level.isClientSide) {
			for (ItemStack drop : drops(state)) {
				popResource(level, pos, drop);
			}
		}
	}

	/** Spawns the stack as an item entity in the middle of the block. */
	public static void popResource(Level level, BlockPos pos, ItemStack stack) {
		if (level.isClientSide || stack.isEmpty()) return;
		// Spawned at the exact centre with no random offset, pickup delay or block-drops game-rule
		// check, all of which Minecraft applies.
		level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
	}

	/** The block an item places, or air. */
	public static Block byItem(Item item) {
		for (Map.Entry<Block, Item> entry : Item.BY_BLOCK.entrySet()) {
			if (entry.getValue() == item) return entry.getKey();
		}
		return Blocks.AIR;
	}

	public BlockState getStateForPlacement(BlockPlaceContext context) {
		return defaultBlockState();
	}

	public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
	}

	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// Minecraft's version also spawns break particles, angers nearby piglins for blocks they
		// guard and sends a block-destroy game event; here the state just comes back.
		return state;
	}

	/** The player breaks the block: it gets its last word, then the fluid it held (usually none) takes its place. */
	public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
		playerWillDestroy(level, pos, state, player);
		return level.setBlock(pos, fluid.createLegacyBlock(), level.isClientSide ? UPDATE_ALL | UPDATE_IMMEDIATE : UPDATE_ALL);
	}

	public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
		return new ItemStack(this);
	}

	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
	}

	public Holder.Reference<Block> builtInRegistryHolder() {
		// Looked up in the registry on each call, so an unregistered block throws; Minecraft's
		// block keeps its own holder from construction.
		return BuiltInRegistries.BLOCK.getResourceKey(this).map(BuiltInRegistries.BLOCK::getHolderOrThrow)
				.orElseThrow(() -> new IllegalStateException("Block not registered: " + this));
	}

	public String getDescriptionId() {
		ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
		return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
	}

	public MutableComponent getName() {
		return Component.translatable(getDescriptionId());
	}

	/** The state re-shaped against each of its six neighbours in turn. */
	public static BlockState updateFromNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos) {
		BlockState shaped = state;
		// Directions go in enum order here; Minecraft visits west, east, north, south, down, up
		// instead.
		for (Direction direction : Direction.values()) {
			BlockPos neighborPos = pos.relative(direction);
			shaped = shaped.updateShape(direction, level.getBlockState(neighborPos), level, pos, neighborPos);
		}
		return shaped;
	}

	@Override
	public Item asItem() {
		Item item = Item.BY_BLOCK.get(this);
		return item != null ? item : Items.AIR;
	}

	@Override
	public String toString() {
		ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
		return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
	}
}
