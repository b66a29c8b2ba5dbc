/*
 * Fills one cell of a LargeBlock structure: its blockstate stores the offset to the core, and
 * every hook resolves that core with core() and defers to it. Collision comes from the core's
 * cellShape for this cell, clicks are replayed on the core's state, pick-block returns the core's
 * item, and removing a part breaks the core, whose own removal is expected to clear the remaining
 * parts. The part itself draws no model and lets skylight through, and it falls back to a full
 * cube or a pass when no LargeBlock core is found.
 */
package com.galtafen.mod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A derivative part block of a large multiblock structure. Each part stores its
 * offset from its structure's core, so it always knows which core it forwards
 * interactions and collision to.
 */
public class LargeBlockPartBlock extends Block {
    /**
     * Each axis stores the core offset plus one, so the range 0..2 covers offsets -1..1;
     * placeParts writes the values that way and core() undoes it, which limits a structure to
     * cells within one block of its core on every axis.
     */
    public static final IntegerProperty DX = IntegerProperty.create("dx", 0, 2);
    public static final IntegerProperty DY = IntegerProperty.create("dy", 0, 2);
    public static final IntegerProperty DZ = IntegerProperty.create("dz", 0, 2);

    public LargeBlockPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** The core position encoded by a part blockstate. */
    public static BlockPos core(BlockPos pos, BlockState state) {
        // Worked example: a part at (10, 64, 5) with dx=0, dy=1, dz=2 sits at offset (-1, 0, 1)
        // from its core, so this returns (11, 64, 4).
        return pos.offset(1 - state.getValue(DX), 1 - state.getValue(DY), 1 - state.getValue(DZ));
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    /**
     * The shape depends on the core's state and not only on this blockstate, so it must not be
     * cached per state.
     */
    @Override
    public boolean hasDynamicShape() {
        return true;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Offsets go to cellShape unshifted (-1..1), as raw offsets from the core; a missing or
        // non-LargeBlock core, or one without FACING, yields a full cube so a stray part still
        // collides.
        BlockPos core = core(pos, state);
        BlockState coreState = level.getBlockState(core);
        if (coreState.getBlock() instanceof LargeBlock block && coreState.hasProperty(HorizontalDirectionalBlock.FACING)) {
            return block.cellShape(coreState.getValue(HorizontalDirectionalBlock.FACING),
                    pos.getX() - core.getX(), pos.getY() - core.getY(), pos.getZ() - core.getZ());
        }
        return Shapes.block();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    /**
     * Only the block position of the hit is moved to the core; the clicked location vector is
     * kept. Without a LargeBlock core, passing to the default interaction leads to useWithoutItem,
     * which then also passes.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        BlockPos core = core(pos, state);
        BlockState coreState = level.getBlockState(core);
        if (!(coreState.getBlock() instanceof LargeBlock)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        return coreState.useItemOn(stack, level, player, hand, hit.withPosition(core));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos core = core(pos, state);
        BlockState coreState = level.getBlockState(core);
        if (!(coreState.getBlock() instanceof LargeBlock)) {
            return InteractionResult.PASS;
        }
        return coreState.useWithoutItem(level, player, hit.withPosition(core));
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Runs on the server only, and only while a LargeBlock core remains: creative players
        // remove the core without drops, others break it with drops credited to them, so the core
        // supplies the structure's drop.
        BlockPos core = core(pos, state);
        if (!level.isClientSide && level.getBlockState(core).getBlock() instanceof LargeBlock) {
            if (player.isCreative()) {
                level.setBlock(core, Blocks.AIR.defaultBlockState(),
                        Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
            }
            else {
                level.destroyBlock(core, true, player);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        PortBlock.invalidate(level, pos, state, oldState);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Skips piston moves and state changes within the same block, and covers removals that
        // bypass playerWillDestroy; once the core is gone its lookup fails, so clearing the other
        // parts breaks nothing twice.
        if (!movedByPiston && !state.is(newState.getBlock())) {
            BlockPos core = core(pos, state);
            if (level.getBlockState(core).getBlock() instanceof LargeBlock) {
                level.destroyBlock(core, true);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
        PortBlock.invalidate(level, pos, state, newState);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // Uses whatever block is at the encoded core now; if the core is gone this gives that
        // block's item, such as an empty stack for air.
        return new ItemStack(level.getBlockState(core(pos, state)).getBlock().asItem());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Three properties of three values each give 27 part states.
        builder.add(DX, DY, DZ);
    }
}
