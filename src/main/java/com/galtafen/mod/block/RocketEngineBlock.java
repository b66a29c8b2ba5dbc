package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.RocketEngineBlockEntity;
import com.galtafen.mod.init.ModBlocks;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/** The core cell of a 3x3x3 rocket engine; the other cells are part blocks pointing back to it. */
public class RocketEngineBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<RocketEngineBlock> CODEC = simpleCodec(RocketEngineBlock::new);

    /** Thrust level, 0 to 3. */
    public static final IntegerProperty THRUST = IntegerProperty.create("thrust", 0, 3);

    public RocketEngineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Thrust starts at 0; placement only sets FACING.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(THRUST, 0));
    }

    // Faces the placer by default; sneaking at placement turns it the other way.
    public static Direction placementFacing(BlockPlaceContext context) {
        // The horizontal direction is where the player looks, so its opposite points the front at
        // the player.
        var facing = context.getHorizontalDirection().getOpposite();
        // Without a player the default facing is kept.
        return context.getPlayer() != null && context.getPlayer().isShiftKeyDown()
                ? facing.getOpposite() : facing;
    }

    /** The core cell: one step along the facing from the clicked block, and one more up or down when a top or bottom face was clicked. */
    public static BlockPos corePos(BlockPlaceContext context) {
        // Example: clicking an UP face while facing north puts the core one block north and one
        // block up.
        var core = context.getClickedPos().relative(placementFacing(context));
        return switch (context.getClickedFace()) {
            case UP -> core.above();
            case DOWN -> core.below();
            default -> core;
        };
    }

    /** Every cell of the 3x3x3 footprint around the core. */
    public static Iterable<BlockPos> cells(BlockPos core) {
        // 27 positions. They are one mutable BlockPos reused on each step, so call immutable()
        // before storing one.
        return BlockPos.betweenClosed(core.offset(-1, -1, -1), core.offset(1, 1, 1));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    /** Places only when the whole footprint is inside the world and replaceable. */
    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        var level = context.getLevel();
        var core = context.getClickedPos();
        for (var cell : cells(core)) {
            // Any cell above or below the build limits, or any solid block, refuses the whole
            // engine.
            if (!level.isInWorldBounds(cell) || !level.getBlockState(cell).canBeReplaced()) {
                return null;
            }
        }
        // And no living entity standing in it.
        if (!level.getEntitiesOfClass(LivingEntity.class, new AABB(core).inflate(1)).isEmpty()) {
            return null;
        }
        return this.defaultBlockState().setValue(FACING, placementFacing(context));
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level.isClientSide) {
            return;
        }
        for (var cell : cells(pos)) {
            // The core cell already holds this block.
            if (!cell.equals(pos)) {
                // Offsets shifted by 1 keep DX, DY and DZ in 0..2. Example: core.offset(-1, 0, 1)
                // gives 0, 1, 2. Flag 3 notifies neighbours and clients.
                level.setBlock(cell, ModBlocks.ROCKET_ENGINE_PART.get().defaultBlockState()
                        .setValue(RocketEnginePartBlock.DX, cell.getX() - pos.getX() + 1)
                        .setValue(RocketEnginePartBlock.DY, cell.getY() - pos.getY() + 1)
                        .setValue(RocketEnginePartBlock.DZ, cell.getZ() - pos.getZ() + 1), Block.UPDATE_ALL);
            }
        }
    }

    /** Clears the part cells that belong to this core, without drops. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Same rule as the pulse drive: piston moves and same-block state changes keep the parts.
        if (!moved && !state.is(newState.getBlock())) {
            for (var cell : cells(pos)) {
                var part = level.getBlockState(cell);
                // Part cells that resolve to a different core are left alone.
                if (part.getBlock() instanceof RocketEnginePartBlock && RocketEnginePartBlock.core(cell, part).equals(pos)) {
                    level.setBlock(cell, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                }
            }
        }
        // The base removal runs after the parts are cleared.
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RocketEngineBlockEntity(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, THRUST);
    }
}
