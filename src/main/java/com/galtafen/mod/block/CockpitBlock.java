/*
 * Pilot's seat block of a ship, facing away from the player who places it, whose block entity is
 * the flight computer. Right-clicking on the server asks the block entity whether this player may
 * fly. A refusal comes back as a message on the action bar; otherwise the player is seated through
 * CockpitSeatEntity. The block entity ticks on the server only.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.entity.CockpitSeatEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** The pilot's seat of a ship. Sitting in it flies the ship; its block entity is the flight computer. */
public class CockpitBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<CockpitBlock> CODEC = simpleCodec(CockpitBlock::new);

    public CockpitBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The registered default is NORTH; placement always replaces it.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The seat faces away from the placing player, like a chair pushed toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof CockpitBlockEntity cockpit) {
            // Only the ship's crew may take the pilot's seat.
            Component denied = cockpit.pilotDenied((ServerPlayer) player);
            // pilotDenied returns null when the player may fly and the reason to show otherwise.
            if (denied != null) {
                // The true flag puts the message on the action bar rather than in chat.
                player.displayClientMessage(denied, true);
            }
            else {
                // The seat entity is created at the block's position and the player put into it.
                CockpitSeatEntity.seat(level, pos, player);
            }
        }
        // The client gets SUCCESS so the hand swings; the server gets CONSUME.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CockpitBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide || type != ModBlockEntities.COCKPIT.get()) {
            return null;
        }
        // The cast is safe because the type was checked just above.
        return (l, pos, s, be) -> ((CockpitBlockEntity) be).serverTick();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }
}
