package com.galtafen.mod.client;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

/**
 * Break particles for multi-cell machines. Each destroyed cell of the machine shows a handful of
 * block particles instead of vanilla's 64, so taking down a whole structure stays at about one
 * vanilla block's worth.
 */
public class BreakParticles implements IClientBlockExtensions {

    /** Particles per destroyed cell. */
    private final int count;

    public BreakParticles(int count) {
        this.count = count;
    }

    @Override
    public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
        RandomSource random = level.getRandom();
        BlockParticleOption particle = new BlockParticleOption(ParticleTypes.BLOCK, state);
        for (int i = 0; i < count; i++) {
            // Scattered through the cell, drifting outward from its centre like vanilla's.
            double dx = random.nextDouble(), dy = random.nextDouble(), dz = random.nextDouble();
            manager.createParticle(particle, pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz,
                    dx - 0.5, dy - 0.5, dz - 0.5);
        }
        // True replaces vanilla's own particles.
        return true;
    }
}
