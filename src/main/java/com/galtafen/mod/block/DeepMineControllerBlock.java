/*
 * Controller block of the deep mine multiblock. Right-clicking on the server validates the
 * structure: a valid mine opens its menu with the position and this player's survey written into
 * the opening buffer, while an invalid one reports its status to the player. When the controller
 * is replaced by another block, it releases its forced chunks and removes the rod at the shaft
 * before the block entity is gone. The block entity ticks on the server only.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.DeepMineControllerBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.multiblock.MultiblockControllerBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** Controller of the deep mine. The menu shows the region's ore mix once the player has surveyed it. */
public class DeepMineControllerBlock extends MultiblockControllerBlock {
    public static final MapCodec<DeepMineControllerBlock> CODEC = simpleCodec(DeepMineControllerBlock::new);

    public DeepMineControllerBlock(BlockBehaviour.Properties properties) {
        // The default state is whatever the controller superclass registers.
        super(properties);
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof DeepMineControllerBlockEntity mine) {
            ServerPlayer serverPlayer = (ServerPlayer) player;
            // The menu only opens on a valid structure; otherwise the player is told what is
            // wrong.
            if (mine.validate()) {
                serverPlayer.openMenu(mine, buf -> {
                    // The client menu must read the position first and the survey data after it,
                    // in the same order.
                    buf.writeBlockPos(pos);
                    // The survey is written for this player, so each player's menu shows what that
                    // player has surveyed.
                    mine.writeSurvey(buf, serverPlayer);
                });
            } else {
                mine.reportStatus(serverPlayer);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The formed-state change that would release them never runs once the controller is gone.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof DeepMineControllerBlockEntity mine) {
            // Chunk forcing stops before the rod is taken out.
            mine.forceChunks(false);
            // SHAFT is a position relative to the controller; toWorld turns it into a world
            // position for removeRod.
            DeepMineControllerBlockEntity.removeRod(level, mine.toWorld(DeepMineControllerBlockEntity.SHAFT));
        }
        // The superclass call comes last because it removes the block entity that the lines above
        // read.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DeepMineControllerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide || type != ModBlockEntities.DEEP_MINE_CONTROLLER.get()) {
            return null;
        }
        // The cast is safe because the type was checked just above.
        return (l, pos, s, be) -> ((DeepMineControllerBlockEntity) be).serverTick();
    }
}
