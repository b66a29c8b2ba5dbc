/*
 * Makes the accelerator controller: a multiblock controller block with a LIT flag on top of its
 * parent's states. Placing it lets the placer claim it and has the block entity locate itself in
 * the ring. Using it repeats that search, then either warns of a second controller, opens the
 * screen for a complete valid ring, or reports what is wrong. Removal notifies the entity, and it
 * ticks on both sides.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.ParticleAcceleratorBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.multiblock.MultiblockControllerBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Controller of the particle accelerator ring. It may sit anywhere in the ring: its block entity
 * finds where in the pattern it stands (findAnchor) before validating. LIT while the beam runs.
 */
public class ParticleAcceleratorBlock extends MultiblockControllerBlock {
    public static final MapCodec<ParticleAcceleratorBlock> CODEC = simpleCodec(ParticleAcceleratorBlock::new);
    /**
     * Added after the parent's properties in createBlockStateDefinition, so every state has all of
     * them.
     */
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public ParticleAcceleratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts from the parent's default, which already fixes its own properties, and only adds
        // LIT off.
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof ParticleAcceleratorBlockEntity accelerator) {
            // Only a player placer claims it; findAnchor runs in every case.
            if (placer instanceof Player player) {
                accelerator.claim(player);
            }
            accelerator.findAnchor();
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof ParticleAcceleratorBlockEntity accelerator
                && accelerator.tryAccess(player)) {
            ServerPlayer serverPlayer = (ServerPlayer) player;
            // The ring may have been built around the controller since it was placed.
            accelerator.findAnchor();
            // The duplicate check comes first, so a ring with two controllers never opens,
            // whatever its other state.
            if (accelerator.hasOtherController()) {
                player.displayClientMessage(Component.translatable("message.galtafen.particle_accelerator.duplicate"), true);
            } else if (accelerator.validate() && accelerator.isComplete()) {
                accelerator.open(serverPlayer, false);
            } else {
                // Any failure of validate or isComplete leads here, so the player gets a reason
                // instead of a screen.
                accelerator.reportStatus(serverPlayer);
            }
        }
        // Success is returned even when tryAccess refuses, so the click is used up.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a real block change counts, and it runs on both sides; it runs before super removes
        // the entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ParticleAcceleratorBlockEntity accelerator) {
            accelerator.onRemoved();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ParticleAcceleratorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the accelerator's own entity type gets a ticker; each side calls the matching tick
        // method.
        if (type != ModBlockEntities.PARTICLE_ACCELERATOR.get()) {
            return null;
        }
        if (level.isClientSide) {
            return (l, pos, s, be) -> ((ParticleAcceleratorBlockEntity) be).clientTick();
        }
        return (l, pos, s, be) -> ((ParticleAcceleratorBlockEntity) be).serverTick();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(LIT);
    }
}
