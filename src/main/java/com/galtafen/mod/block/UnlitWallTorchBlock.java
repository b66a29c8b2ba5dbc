/*
 * A wall-mounted torch that shows no particles, uses a supplied standing block's display name, and
 * reports as its item whatever Combustion.litItem gives for it.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.environment.Combustion;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * {@link UnlitTorchBlock}'s wall variant. It takes its name from the
 * standing torch block it belongs to.
 */
public class UnlitWallTorchBlock extends WallTorchBlock {

    /**
     * Resolved each time the name is requested, so the standing block only has to exist by the
     * time getDescriptionId is called.
     */
    private final Supplier<Block> standing;

    public UnlitWallTorchBlock(Supplier<Block> standing, BlockBehaviour.Properties properties) {
        // SMOKE is passed on to the parent, but the empty animateTick means it is never spawned.
        super(ParticleTypes.SMOKE, properties);
        this.standing = standing;
    }

    @Override
    public String getDescriptionId() {
        return standing.get().getDescriptionId();
    }

    @Override
    public Item asItem() {
        return Combustion.litItem(this);
    }

    // No particles while unlit.
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {}
}
