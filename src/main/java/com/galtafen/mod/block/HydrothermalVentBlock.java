/*
 * Makes a block that, on the client's random display ticks, puffs a rising cloud particle from its
 * top face, but only while the block above is air.
 */
package com.galtafen.mod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A calcite chimney of the Enceladus forge that breathes warm vapour from its top. */
public class HydrothermalVentBlock extends Block {

    public HydrothermalVentBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Only an open top vents.
        if (!level.getBlockState(pos.above()).isAir()) {
            return;
        }
        // Spawns within the middle 0.4 of the top face (0.3 to 0.7 on x and z) at its top edge,
        // rising at 0.04 to 0.08 per tick with no sideways drift.
        level.addParticle(ParticleTypes.CLOUD,
                pos.getX() + 0.3 + random.nextDouble() * 0.4, pos.getY() + 1.0, pos.getZ() + 0.3 + random.nextDouble() * 0.4,
                0.0, 0.04 + random.nextDouble() * 0.04, 0.0);
    }
}
