package com.galtafen.mod.block;

import com.galtafen.mod.environment.Combustion;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A torch that has gone out. Its item form is the one
 * {@link Combustion#litItem} gives for it.
 */
public class UnlitTorchBlock extends TorchBlock {

    public UnlitTorchBlock(BlockBehaviour.Properties properties) {
        // SMOKE only satisfies TorchBlock's constructor; with the empty animateTick below it is
        // never spawned.
        super(ParticleTypes.SMOKE, properties);
    }

    @Override
    public Item asItem() {
        // Resolved through Combustion on every call rather than stored here.
        return Combustion.litItem(this);
    }

    // No particles while unlit.
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {}
}
