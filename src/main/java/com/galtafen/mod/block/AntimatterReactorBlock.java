/*
 * Controller block of the antimatter reactor, which adds an ACTIVE flag to the multiblock
 * controller's state. Holding an antimatter pellet inserts it and shows the reactor report; any
 * other use shows the full report when the structure is valid and complete, and the formation
 * status otherwise. Placing it restores what the item stack carried, and its block entity ticks on
 * both sides.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.AntimatterReactorBlockEntity;
import com.galtafen.mod.block.entity.OwnedBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.multiblock.MultiblockControllerBlock;
import com.mojang.serialization.MapCodec;

import mekanism.common.registries.MekanismItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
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

/** Controller of the antimatter reactor sphere. ACTIVE while it burns antimatter. */
public class AntimatterReactorBlock extends MultiblockControllerBlock {
    public static final MapCodec<AntimatterReactorBlock> CODEC = simpleCodec(AntimatterReactorBlock::new);
    /**
     * Flag for whether the reactor is burning antimatter; it starts false.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public AntimatterReactorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default builds on the state the superclass registered, so its properties keep their
        // defaults.
        registerDefaultState(defaultBlockState().setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Contents are restored after the superclass has handled placement, into the block entity
        // that placement created.
        OwnedBlockEntity.restoreContents(stack, level.getBlockEntity(pos));
    }

    /** An antimatter pellet goes straight into the reactor. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // With any other item, vanilla falls through to useWithoutItem for the main hand, so a
        // right-click with a tool still shows the report or status.
        if (!stack.is(MekanismItems.ANTIMATTER_PELLET.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof AntimatterReactorBlockEntity reactor) {
            // A pellet that does not fit whole stays in hand; the report shows the tank either way.
            if (reactor.insertPellet()) {
                // consume does not shrink the stack for a player with infinite materials, as in
                // creative.
                stack.consume(1, player);
            }
            // The report follows both the accepted and the refused pellet, so the player sees the
            // tank either way.
            reactor.report((ServerPlayer) player);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof AntimatterReactorBlockEntity reactor) {
            // validate runs first, and isComplete is only asked when it passes; a failed check
            // shows the status instead of the report.
            if (reactor.validate() && reactor.isComplete()) {
                reactor.report((ServerPlayer) player);
            }
            else {
                reactor.reportStatus((ServerPlayer) player);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AntimatterReactorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (type != ModBlockEntities.ANTIMATTER_REACTOR.get()) {
            return null;
        }
        // Unlike the other machines, this one also ticks on the client, through clientTick.
        if (level.isClientSide) {
            return (l, pos, s, be) -> ((AntimatterReactorBlockEntity) be).clientTick();
        }
        return (l, pos, s, be) -> ((AntimatterReactorBlockEntity) be).serverTick();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The superclass adds its own properties first; ACTIVE is added beside them.
        super.createBlockStateDefinition(builder);
        builder.add(ACTIVE);
    }
}
