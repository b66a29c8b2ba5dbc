/*
 * Makes a tank whose PART shows its place in a vertical stack, worked out at placement and again
 * whenever the block above or below changes. Every tank has a block entity whose contents are
 * restored from the item when it is placed. Adding or removing a tank clears
 * PropellantTankBlockEntity's cached groups so they are rebuilt, while a mere PART change keeps
 * them.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.OwnedBlockEntity;
import com.galtafen.mod.block.entity.PropellantTankBlockEntity;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A ship's hydrogen/oxygen tank. Touching tanks share one store (PropellantTankBlockEntity groups);
 * PART only picks the model from the tanks stacked above and below.
 */
public class PropellantTankBlock extends Block implements EntityBlock {
    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);

    public PropellantTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(PART, Part.SINGLE));
    }

    /**
     * Checks the world, not the neighbour given to updateShape; e.g. a tank below and none above
     * gives TOP, and tanks on both sides give MIDDLE.
     */
    private Part part(BlockGetter level, BlockPos pos) {
        boolean below = level.getBlockState(pos.below()).is(this);
        boolean above = level.getBlockState(pos.above()).is(this);
        return below ? (above ? Part.MIDDLE : Part.TOP) : (above ? Part.BOTTOM : Part.SINGLE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The model matches the stack as soon as the tank is placed, without waiting for a
        // neighbour update.
        return this.defaultBlockState().setValue(PART, this.part(context.getLevel(), context.getClickedPos()));
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the tanks above and below change the model.
        return direction.getAxis() == Direction.Axis.Y ? state.setValue(PART, this.part(level, pos)) : state;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Runs on both sides and passes the item stack with the new block entity.
        OwnedBlockEntity.restoreContents(stack, level.getBlockEntity(pos));
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A new tank may join an existing group, so the cached groups are rebuilt.
        if (!oldState.is(this)) {
            PropellantTankBlockEntity.invalidateGroups();
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
        // super runs first, so the entity is already gone from a real removal before the groups
        // are cleared, while a PART change on the same tank keeps them.
        if (!newState.is(this)) {
            PropellantTankBlockEntity.invalidateGroups();
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every part of the stack gets its own entity; sharing comes from the groups, not from the
        // block.
        return new PropellantTankBlockEntity(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PART);
    }

    /** Where a tank sits in a vertical stack; the name picks the side texture propellant_tank_<name>. */
    public enum Part implements StringRepresentable {
        SINGLE, BOTTOM, MIDDLE, TOP;

        @Override
        public String getSerializedName() {
            // Locale.ROOT keeps the lowercase names, and so the texture names, the same on any
            // system locale.
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
