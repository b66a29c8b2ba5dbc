// Stand-in for Minecraft: BlockState, a block with one combination of its property values.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
	// The block's id and its property values by name.
	public static final Codec<BlockState> CODEC = RecordCodecBuilder.<StateData>create(instance -> instance.group(
			BuiltInRegistries.BLOCK.byNameCodec().fieldOf("Name").forGetter(StateData::block),
			Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("Properties", Map.of()).forGetter(StateData::properties))
			.apply(instance, StateData::new)).flatXmap(StateData::toState, state -> DataResult.success(StateData.of(state)));

	private record StateData(Block block, Map<String, String> properties) {
		@SuppressWarnings({"unchecked", "rawtypes"})
		static StateData of(BlockState state) {
			Map<String, String> properties = new LinkedHashMap<>();
			state.getValues().forEach((property, value) -> properties.put(property.getName(), ((Property) property).getName(value)));
			return new StateData(state.getBlock(), properties);
		}

		DataResult<BlockState> toState() {
			BlockState state = block.defaultBlockState();
			for (Map.Entry<String, String> entry : properties.entrySet()) {
				Property<?> property = block.getStateDefinition().getProperties().stream()
						.filter(p -> p.getName().equals(entry.getKey())).findFirst().orElse(null);
				if (property == null) {
					return DataResult.error(() -> "No property " + entry.getKey() + " on " + block);
				}
				BlockState next = withValue(state, property, entry.getValue());
				if (next == null) {
					return DataResult.error(() -> "Bad value " + entry.getValue() + " of " + entry.getKey());
				}
				state = next;
			}
			return DataResult.success(state);
		}

		private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
			for (T value : property.getPossibleValues()) {
				if (property.getName(value).equals(name)) {
					return state.setValue(property, value);
				}
			}
			return null;
		}
	}

	public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
		super(owner, values);
	}

	public Block getBlock() {
		return owner;
	}

	public boolean is(Block block) {
		return owner == block;
	}

	public boolean is(TagKey<Block> tag) {
		return BuiltInRegistries.BLOCK.wrapAsHolder(owner).is(tag);
	}

	public boolean isAir() {
		return owner.properties().isAir;
	}

	public boolean canBeReplaced() {
		return owner.properties().replaceable;
	}

	public float getFriction(LevelReader level, BlockPos pos, Entity entity) {
		return owner.properties().friction;
	}

	public boolean requiresCorrectToolForDrops() {
		return getBlock().properties().requiresCorrectToolForDrops;
	}

	public boolean canOcclude() {
		return owner.properties().canOcclude;
	}

	/** Replaceable, unless the player is placing more of this same block. */
	public boolean canBeReplaced(BlockPlaceContext context) {
		return canBeReplaced() && !context.getItemInHand().is(owner.asItem());
	}

	public boolean hasBlockEntity() {
		return owner instanceof EntityBlock;
	}

	public float getDestroySpeed(BlockGetter level, BlockPos pos) {
		return owner.properties().destroyTime;
	}

	public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) {
		return owner.properties().soundType;
	}

	public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
		return owner.getSignal(this, level, pos, direction);
	}

	public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) {
		return owner.getDirectSignal(this, level, pos, direction);
	}

	public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
		return owner.properties().isRedstoneConductor.test(this, level, pos);
	}

	public FluidState getFluidState() {
		return owner.getFluidState(this);
	}

	public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
		return owner.getShape(this, level, pos, context);
	}

	public VoxelShape getShape(BlockGetter level, BlockPos pos) {
		return getShape(level, pos, CollisionContext.empty());
	}

	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
		return owner.getCollisionShape(this, level, pos, context);
	}

	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
		return getCollisionShape(level, pos, CollisionContext.empty());
	}

	public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
		return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
	}

	public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
		return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
	}

	public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		owner.onPlace(this, level, pos, oldState, movedByPiston);
	}

	public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		owner.onRemove(this, level, pos, newState, movedByPiston);
	}

	public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
	}

	public boolean canSurvive(LevelReader level, BlockPos pos) {
		return owner.canSurvive(this, level, pos);
	}

	public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
		owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
	}

	/** Lets each neighbour re-shape itself against this state (as after placing it). */
	public void updateNeighbourShapes(LevelAccessor level, BlockPos pos, int flags) {
		// Minecraft visits neighbours in its own fixed order and passes each change through
		// Block.updateOrDestroy, which breaks the neighbour with drops when it becomes air; this
		// stub walks Direction.values() order and sets the new state directly, with no destroy
		// step.
		for (Direction direction : Direction.values()) {
			BlockPos neighborPos = pos.relative(direction);
			BlockState neighbor = level.getBlockState(neighborPos);
			BlockState updated = neighbor.updateShape(direction.getOpposite(), this, level, neighborPos, pos);
			if (updated != neighbor) {
				level.setBlock(neighborPos, updated, flags & ~Block.UPDATE_NEIGHBORS);
			}
		}
	}
}
