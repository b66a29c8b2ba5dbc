/*
 * Builds a twelve-cell machine from one block whose states carry FACING and a Part offset.
 * Placement checks every cell first, and setPlacedBy then fills the other eleven. Use, mining
 * progress, breaking and removal are all routed through mainPos to the one block entity held by
 * the MAIN cell. updateShape ties the cells together: a cell whose expected partner is gone turns
 * to air, and the loss spreads through the whole footprint.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.FabricationUnitBlockEntity;
import com.galtafen.mod.block.entity.OwnedBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The Fabrication Unit, three wide, two deep and two high like the main computer. Only the MAIN
 * part (front-centre bottom) holds the block entity; the others reach it through mainPos.
 */
public class FabricationUnitBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<FabricationUnitBlock> CODEC = simpleCodec(FabricationUnitBlock::new);
    /**
     * With FACING, this is enough for any cell to find its main cell through mainPos.
     */
    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);

    public FabricationUnitBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // getStateForPlacement only changes FACING, so the clicked cell always holds MAIN and the
        // other parts are set later by setPlacedBy.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, Part.MAIN));
    }

    @Override
    protected MapCodec<FabricationUnitBlock> codec() {
        return CODEC;
    }

    /** World position of a footprint part. */
    public static BlockPos offset(BlockPos main, Direction facing, Part part) {
        // right steps along facing.getClockWise(), back steps along the opposite of facing, and up
        // steps upward; e.g. facing NORTH, R10 (1,1,0) from main (0,64,0) goes east to x 1 and
        // south to z 1, giving (1,64,1).
        return main.relative(facing.getClockWise(), part.right).relative(facing.getOpposite(), part.back).above(part.up);
    }

    /** The main-part position of the footprint each part belongs to. */
    public static BlockPos mainPos(BlockState state, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        Part part = state.getValue(PART);
        // Undoes offset step by step; e.g. R10 facing NORTH at (1,64,1) goes west to x 0 and north
        // to z 0, giving the main at (0,64,0).
        return pos.relative(facing.getCounterClockWise(), part.right).relative(facing, part.back).below(part.up);
    }

    /**
     * Full shade brightness keeps ambient occlusion from darkening the block, and the next
     * override lets skylight pass down through every cell.
     */
    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placer, so the back cells reach away from them.
        Direction facing = context.getHorizontalDirection().getOpposite();
        Level level = context.getLevel();
        // All twelve cells must be free, or nothing is placed.
        for (Part part : Part.values()) {
            BlockPos pos = offset(context.getClickedPos(), facing, part);
            // Cells past the build limits or holding a block that cannot be replaced reject the
            // whole unit; returning null cancels placement.
            if (!level.isInWorldBounds(pos) || !level.getBlockState(pos).canBeReplaced(context)) {
                return null;
            }
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // This runs on both sides before the parts are set, and always targets the block entity at
        // the MAIN cell.
        OwnedBlockEntity.restoreContents(stack, level.getBlockEntity(pos));
        if (!level.isClientSide) {
            Direction facing = state.getValue(FACING);
            // Each setBlock notifies the cells already placed, and their updateShape finds the new
            // part where they expect it, so nothing is cleared while the footprint fills.
            for (Part part : Part.values()) {
                if (part != Part.MAIN) {
                    level.setBlock(offset(pos, facing, part), state.setValue(PART, part), Block.UPDATE_ALL);
                }
            }
            // An owner already on the entity is kept; otherwise a placing player claims it, and
            // other placers leave it unowned.
            if (placer instanceof Player player && level.getBlockEntity(pos) instanceof FabricationUnitBlockEntity unit
                    && unit.getOwner() == null) {
                unit.claim(player);
            }
        }
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        Direction facing = state.getValue(FACING);
        Part part = state.getValue(PART);
        Part expected = null;
        // Each face maps to a one-step change in the part offsets; Part.of gives null when that
        // step leaves the footprint, e.g. R00 toward its clockwise side asks for right 2, so outer
        // faces go to the default handling.
        if (dir == facing.getClockWise()) expected = Part.of(part.right + 1, part.back, part.up);
        else if (dir == facing.getCounterClockWise()) expected = Part.of(part.right - 1, part.back, part.up);
        else if (dir == facing.getOpposite()) expected = Part.of(part.right, part.back + 1, part.up);
        else if (dir == facing) expected = Part.of(part.right, part.back - 1, part.up);
        else if (dir == Direction.UP) expected = Part.of(part.right, part.back, part.up + 1);
        else if (dir == Direction.DOWN) expected = Part.of(part.right, part.back, part.up - 1);
        if (expected != null) {
            // A missing neighbour inside the footprint clears this part too, so the unit goes as a whole.
            boolean paired = neighbor.is(this) && neighbor.getValue(PART) == expected && neighbor.getValue(FACING) == facing;
            // Returning air changes this cell, which in turn updates its own neighbours, so the
            // removal runs cell by cell through the rest of the unit.
            return paired ? state : Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, dir, neighbor, level, pos, neighborPos);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A click on any cell reaches the main entity; the cast is valid because this branch runs
        // only on the server.
        if (!level.isClientSide && level.getBlockEntity(mainPos(state, pos)) instanceof FabricationUnitBlockEntity unit
                && unit.tryAccess(player)) {
            unit.open((ServerPlayer) player);
        }
        // Success is returned even when tryAccess refuses, so the click is used up either way.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Progress 0 means a player who fails the owner check on the main entity cannot mine any
        // cell.
        return OwnedBlockEntity.canBreak(level, mainPos(state, pos), player)
                ? super.getDestroyProgress(state, player, level, pos) : 0.0F;
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
        // The same check again covers breaks that skip mining progress, such as creative mode.
        return OwnedBlockEntity.canBreak(level, mainPos(state, pos), player)
                && super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking a side part breaks the main part, which drops the unit (the loot table keys on MAIN).
        BlockPos main = mainPos(state, pos);
        // Drops only when the player is not in creative; the main is skipped when it is already
        // gone. Breaking the main itself clears the other cells through updateShape.
        if (!level.isClientSide && state.getValue(PART) != Part.MAIN && level.getBlockState(main).is(this)) {
            level.destroyBlock(main, !player.isCreative(), player);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only a real block change on the MAIN cell counts; a state change on the same block or a
        // side cell leaves the entity alone. It runs before super removes the entity.
        if (!level.isClientSide && !state.is(newState.getBlock()) && state.getValue(PART) == Part.MAIN
                && level.getBlockEntity(pos) instanceof FabricationUnitBlockEntity unit) {
            unit.onRemoved();
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Side cells get no entity, so every lookup has to go through mainPos.
        return state.getValue(PART) == Part.MAIN ? new FabricationUnitBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Side cells have no entity, so only the MAIN cell ever ticks.
        if (type != ModBlockEntities.FABRICATION_UNIT.get()) {
            return null;
        }
        if (level.isClientSide) {
            return (l, pos, s, be) -> ((FabricationUnitBlockEntity) be).clientTick();
        }
        return (l, pos, s, be) -> ((FabricationUnitBlockEntity) be).serverTick();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    /** A part of the 3x2x2 footprint, named by (right, back, up) offsets from the main part. */
    public enum Part implements StringRepresentable {
        MAIN(0, 0, 0),
        L00(-1, 0, 0), R00(1, 0, 0),
        L10(-1, 1, 0), C10(0, 1, 0), R10(1, 1, 0),
        L01(-1, 0, 1), C01(0, 0, 1), R01(1, 0, 1),
        L11(-1, 1, 1), C11(0, 1, 1), R11(1, 1, 1);

        private final String name;
        public final int right, back, up;

        Part(int right, int back, int up) {
            // The name is "main" at the origin; any other part is a letter picked from "lcr" by
            // right + 1, then the back and up digits, e.g. R10 gives "r10". The leading "" makes
            // the char join a string instead of adding numbers.
            this.name = (right == 0 && back == 0 && up == 0) ? "main" : "" + "lcr".charAt(right + 1) + back + up;
            this.right = right;
            this.back = back;
            this.up = up;
        }

        @Nullable
        static Part of(int right, int back, int up) {
            // A linear search over the twelve values; null means the offset lies outside the
            // footprint.
            for (Part p : values()) if (p.right == right && p.back == back && p.up == up) return p;
            return null;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}
