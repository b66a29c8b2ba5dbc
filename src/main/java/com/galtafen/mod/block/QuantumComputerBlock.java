/*
 * Controls a multiblock quantum computer whose block entity tracks an owner. Placement restores
 * saved contents from the item, then lets the placing player claim the computer if it has no
 * owner. Use checks access before either opening the screen or reporting why the structure is not
 * ready. OwnedBlockEntity.canBreak decides who may mine or destroy it. On removal the entity is
 * notified and the circuit in slot 0 is dropped in the world, and only the server ticks the
 * entity, through serverTick.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.OwnedBlockEntity;
import com.galtafen.mod.block.entity.QuantumComputerBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.multiblock.MultiblockControllerBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** Controller of the quantum computer case. Owned: only its owner opens or breaks it. */
public class QuantumComputerBlock extends MultiblockControllerBlock {
    /**
     * simpleCodec builds the codec from the properties-only constructor, and codec() returns this
     * shared instance.
     */
    public static final MapCodec<QuantumComputerBlock> CODEC = simpleCodec(QuantumComputerBlock::new);

    public QuantumComputerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // This runs on both sides and before the ownership check, so the entity is filled from the
        // stack before anyone claims it.
        OwnedBlockEntity.restoreContents(stack, level.getBlockEntity(pos));
        // Only an unowned computer is claimed. If the entity already has an owner after the
        // restore, the placer does not replace it.
        if (!level.isClientSide && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof QuantumComputerBlockEntity computer && computer.getOwner() == null) {
            computer.claim(player);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // tryAccess gates everything: a refused player gets neither the screen nor the status
        // report. isComplete is read only when validate returns true, and either one failing sends
        // the status report instead.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof QuantumComputerBlockEntity computer
                && computer.tryAccess(player)) {
            if (computer.validate() && computer.isComplete()) {
                computer.open((ServerPlayer) player, false);
            } else {
                computer.reportStatus((ServerPlayer) player);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Returning 0 progress means mining never advances for a player canBreak rejects, so they
        // cannot dig the block out.
        return OwnedBlockEntity.canBreak(level, pos, player) ? super.getDestroyProgress(state, player, level, pos) : 0.0F;
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
        // This is a second guard on the break itself. When canBreak is false the superclass is
        // never called, so the block stays and false is returned.
        return OwnedBlockEntity.canBreak(level, pos, player) && super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The same-block test skips state changes that keep this block, such as a property update.
        // onRemoved and the circuit drop happen only when the block is really replaced.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof QuantumComputerBlockEntity computer) {
            // onRemoved runs before the drop and before super.onRemove, while the block entity is
            // still attached and readable.
            computer.onRemoved();
            // The installed circuit does not travel with the item, so it drops here.
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), computer.getCircuit().getStackInSlot(0));
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new QuantumComputerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client or for any other block entity type, and that is what
        // makes the cast in the lambda hold.
        if (level.isClientSide || type != ModBlockEntities.QUANTUM_COMPUTER.get()) {
            return null;
        }
        return (l, pos, s, be) -> ((QuantumComputerBlockEntity) be).serverTick();
    }
}
