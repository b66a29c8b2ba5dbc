/*
 * Sets a hover engine's ACTIVE block-state property on request and, on the client, draws downward
 * soul-fire particles under active engines; it keeps no fields of its own, so its only state is
 * the block state.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.block.HoverEngineBlock;
import com.galtafen.mod.init.ModBlockEntities;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;

/**
 * A hover engine: tracks its active state and emits soul-fire exhaust particles on the client while active.
 */
public class HoverEngineBlockEntity extends BlockEntity implements BlockEntitySubLevelActor {

    public HoverEngineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HOVER_ENGINE.get(), pos, state);
    }

    /**
     * Writes the block only when the value differs, which avoids needless client updates.
     */
    public void setActive(boolean active) {
        BlockState state = getBlockState();
        if (state.getValue(HoverEngineBlock.ACTIVE) != active)
            level.setBlock(worldPosition, state.setValue(HoverEngineBlock.ACTIVE, active), Block.UPDATE_CLIENTS);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state) {
        if (!state.getValue(HoverEngineBlock.ACTIVE)) return;

        RandomSource random = level.random;
        // Emitter height depends on the half: 0.45 above the block origin for the top half, 0.05
        // below it for the bottom half.
        double y = pos.getY() + (state.getValue(HoverEngineBlock.HALF) == Half.TOP ? 0.45 : -0.05);
        // Two particles per tick, each placed up to 0.3 from the centre in x and z and moving down
        // at 0.12 to 0.2 per tick.
        for (int i = 0; i < 2; i++) {
            double x = pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 0.6;
            double z = pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 0.6;
            level.addParticle(ParticleTypes.SOUL_FIRE_FLAME, x, y, z,
                    0, -0.12 - random.nextDouble() * 0.08, 0);
        }
    }
}
