package com.galtafen.mod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A block with a configurable {@link PortMode} port on each horizontal face. The configurator
 * cycles each face through the modes this block allows.
 */
public class PortBlock extends Block {

    public static final EnumProperty<PortMode> NORTH = EnumProperty.create("north", PortMode.class, PortMode.BLOCK);
    public static final EnumProperty<PortMode> EAST = EnumProperty.create("east", PortMode.class, PortMode.BLOCK);
    public static final EnumProperty<PortMode> SOUTH = EnumProperty.create("south", PortMode.class, PortMode.BLOCK);
    public static final EnumProperty<PortMode> WEST = EnumProperty.create("west", PortMode.class, PortMode.BLOCK);

    /**
     * The order must match property(): index (2D value + 2) % 4 puts NORTH, EAST, SOUTH and WEST
     * at 0..3.
     */
    public static final EnumProperty<PortMode>[] SIDES = new EnumProperty[]{NORTH, EAST, SOUTH, WEST};

    /** The port modes this block's faces may be set to; the configurator cycles only through these. */
    private final PortMode[] allowed;

    /**
     * Kept as given and passed to PortMode.cycle, so it decides which modes the configurator can
     * reach.
     */
    public PortBlock(BlockBehaviour.Properties properties, PortMode... allowed) {
        super(properties);
        this.allowed = allowed;
        // Every face starts as ALL.
        registerDefaultState(stateDefinition.any()
                .setValue(NORTH, PortMode.ALL)
                .setValue(EAST, PortMode.ALL)
                .setValue(SOUTH, PortMode.ALL)
                .setValue(WEST, PortMode.ALL));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST);
    }

    /** The mode property for a horizontal face. */
    public static EnumProperty<PortMode> property(Direction side) {
        // NORTH 2 -> 0, EAST 3 -> 1, SOUTH 0 -> 2, WEST 1 -> 3. UP and DOWN have 2D value -1 and
        // would map to EAST, so callers must pass a horizontal side.
        return SIDES[(side.get2DDataValue() + 2) % 4];
    }

    /**
     * The configured port on a face: {@link PortMode#ALL} for no face, or {@code null} if it isn't a port
     * (non-horizontal face, or not a port block).
     */
    @Nullable
    public static PortMode mode(BlockState state, @Nullable Direction side) {
        // Checked before the block type, so a null side gives ALL even for a block that isn't a
        // PortBlock.
        if (side == null) {
            return PortMode.ALL;
        }
        if (!side.getAxis().isHorizontal() || !(state.getBlock() instanceof PortBlock)) {
            return null;
        }
        return state.getValue(property(side));
    }

    /** Cycle the face's port to the next (or, if {@code back}, previous) mode and persist it. */
    public PortMode cycle(Level level, BlockPos pos, BlockState state, Direction side, boolean back) {
        EnumProperty<PortMode> property = property(side);
        PortMode mode = PortMode.cycle(state.getValue(property), allowed, back);
        // The capability invalidation is needed here because the new state keeps the same block,
        // and invalidate() skips that case.
        level.setBlock(pos, state.setValue(property, mode), Block.UPDATE_ALL);
        level.invalidateCapabilities(pos);
        return mode;
    }

    /** Invalidate capabilities when the block itself is placed, replaced or removed. */
    public static void invalidate(Level level, BlockPos pos, BlockState state, BlockState other) {
        // Only a change of block counts. State changes within this block, such as cycling a face,
        // don't invalidate here.
        if (!state.is(other.getBlock())) {
            level.invalidateCapabilities(pos);
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        invalidate(level, pos, state, oldState);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        super.onRemove(state, level, pos, newState, moved);
        invalidate(level, pos, state, newState);
    }
}
