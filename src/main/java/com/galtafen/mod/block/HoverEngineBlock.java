/*
 * Makes a half-block engine whose HALF is picked at placement like a slab and sets both its
 * outline and its collision box. Every state gets a block entity, but only the client ticks it, to
 * draw exhaust. No method here changes ACTIVE after its default of false.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.HoverEngineBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A ship's hover engine: a half block, hung under a ceiling or set on a floor like a slab.
 * ACTIVE is set by the cockpit while it lifts.
 */
public class HoverEngineBlock extends Block implements EntityBlock {
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;

    /**
     * The lower eight pixels, used for HALF BOTTOM.
     */
    private static final VoxelShape BOTTOM = Block.box(0.0, 0.0, 0.0, 16.0, 8.0, 16.0);
    /**
     * The upper eight pixels, used for HALF TOP.
     */
    private static final VoxelShape TOP = Block.box(0.0, 8.0, 0.0, 16.0, 16.0, 16.0);

    public HoverEngineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Inactive, bottom half: the state for a floor placement.
        this.registerDefaultState(this.stateDefinition.any().setValue(ACTIVE, false).setValue(HALF, Half.BOTTOM));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // As with slabs: a ceiling click or a click on the upper half of a side gives the top half.
        Direction face = context.getClickedFace();
        // Clicking a top face always gives the bottom half. On a side face the click height inside
        // the block decides: 0.7 gives the top, while 0.5 or below gives the bottom.
        boolean top = face == Direction.DOWN
                || face != Direction.UP && context.getClickLocation().y - context.getClickedPos().getY() > 0.5;
        return this.defaultBlockState().setValue(HALF, top ? Half.TOP : Half.BOTTOM);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(HALF) == Half.TOP ? TOP : BOTTOM;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every engine gets an entity whatever its half or ACTIVE value.
        return new HoverEngineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the exhaust particles tick, on the client.
        if (!level.isClientSide || type != ModBlockEntities.HOVER_ENGINE.get()) {
            return null;
        }
        // Calls the static clientTick with level, position and state, so the entity instance
        // itself is not used.
        return (l, pos, s, be) -> HoverEngineBlockEntity.clientTick(l, pos, s);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE, HALF);
    }
}
