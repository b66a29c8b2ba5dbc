package com.galtafen.mod.block;

import mekanism.common.registries.MekanismItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Hook the Mekanism configurator to cycle a single port's mode. Right-clicking a {@link PortBlock}
 * face or a {@link PortHolder} multiblock part cancels the block's own use and steps that one port to
 * the next {@link PortMode} (the previous one while sneaking), then shows the new mode to the player.
 */
@EventBusSubscriber(modid = "galtafen")
public final class PortConfigurator {

    private PortConfigurator() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getItemStack().is(MekanismItems.CONFIGURATOR.get())) {
            return;
        }
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        Direction side = event.getFace();
        BlockState state = level.getBlockState(pos);
        Player player = event.getEntity();
        boolean back = player.isShiftKeyDown();

        if (side == null) {
            return;
        }

        PortMode mode;
        if (state.getBlock() instanceof PortBlock port) {
            // Top and bottom faces are not ports. The event stays uncancelled, so the block's
            // normal use goes ahead.
            if (!side.getAxis().isHorizontal()) {
                return;
            }
            // Only the server cycles the port, so the client leaves mode null and shows no
            // message.
            mode = level.isClientSide ? null : port.cycle(level, pos, state, side, back);
        } else {
            // A multiblock part: find its owning holder and the port on the clicked face.
            PortHolder holder = PortHolder.find(level, pos, state);
            int index = holder == null ? -1 : holder.portAt(pos, side);
            // A block with no holder, or a face with no port, is left to its normal use.
            if (index < 0) {
                return;
            }
            mode = level.isClientSide ? null : holder.cyclePort(index, back);
        }

        // Cancelled on both sides so the block's own use never runs while a port is being cycled.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (mode != null) {
            player.displayClientMessage(Component.translatable("port.galtafen.mode", mode.label()), true);
        }
    }
}
