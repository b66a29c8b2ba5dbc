/*
 * Carries one terminal action and a dimension-qualified block position from the main computer
 * screen to the server. handle first requires the sender's open menu to be a still-valid
 * MainComputerMenu that the sender owns. It then looks the target up among the devices RitaNetwork
 * already lists for that player. LINK, DECLINE and UNLINK change that device's state, while OPEN
 * tries to switch the player to the device's own menu. Every path that does not open a device ends
 * by sending a DeviceListPacket with the refreshed list, the player's observation data and an
 * optional feedback message.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.block.entity.ParticleAcceleratorBlockEntity;
import com.galtafen.mod.block.entity.QuantumComputerBlockEntity;
import com.galtafen.mod.block.entity.SpaceObservationAntennaBlockEntity;
import com.galtafen.mod.menu.MainComputerMenu;
import com.galtafen.mod.observation.DeviceInfo;
import com.galtafen.mod.observation.RitaNetwork;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * A main computer terminal device action: linking or declining a pending
 * device, unlinking one, opening a linked device's terminal, or requesting a
 * fresh list.
 */
public record DeviceActionPacket(Action action, GlobalPos target) implements CustomPacketPayload {
    public static final Type<DeviceActionPacket> TYPE = ModNetwork.type("device_action");
    public static final StreamCodec<RegistryFriendlyByteBuf, DeviceActionPacket> CODEC =
            StreamCodec.ofMember((packet, buf) -> packet.encode(buf), DeviceActionPacket::decode);

    @Override
    public Type<DeviceActionPacket> type() {
        return TYPE;
    }

    public enum Action {
        LIST, LINK, DECLINE, UNLINK,
        /** Open a linked antenna/computer/accelerator terminal immediately. */
        OPEN
    }

    /** A bare list request (refreshing the device page). */
    public static DeviceActionPacket list() {
        // handle never reads the target for LIST, so this position has no effect on the reply.
        return new DeviceActionPacket(Action.LIST, GlobalPos.of(Level.OVERWORLD, BlockPos.ZERO));
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // writeEnum sends the ordinal, so the Action constants must stay in the same order on
        // client and server.
        buf.writeEnum(action);
        buf.writeGlobalPos(target);
    }

    public static DeviceActionPacket decode(RegistryFriendlyByteBuf buf) {
        return new DeviceActionPacket(buf.readEnum(Action.class), buf.readGlobalPos());
    }

    public void handle(IPayloadContext context) {
        ServerPlayer player = context.player() instanceof ServerPlayer sp ? sp : null;
        // Any failed check returns silently, before a list is sent.
        if (player == null
                || !(player.containerMenu instanceof MainComputerMenu menu)
                || !menu.stillValid(player)
                || !menu.getBlockEntity().isOwner(player)) {
            return;
        }
        RitaNetwork network = RitaNetwork.get(player.server);
        // Only act on positions already in the player's registry: no spoofed links.
        RitaNetwork.Device known = action == Action.LIST ? null : network.find(player.getUUID(), target);
        Component feedback = null;
        if (known != null) {
            BlockPos pos = target.pos();
            // The coordinates are formatted as space-separated integers, for example "10 64 -3",
            // for use in the translated messages.
            String coords = pos.getX() + " " + pos.getY() + " " + pos.getZ();
            switch (action) {
                case LINK -> {
                    network.setState(known, DeviceInfo.State.LINKED);
                    // Locale.ROOT keeps the lowercased kind name independent of the server's
                    // default locale, so the built key is stable.
                    feedback = Component.translatable("terminal.galtafen.device.linked."
                            + known.kind().name().toLowerCase(Locale.ROOT), coords);
                }
                case DECLINE -> {
                    network.setState(known, DeviceInfo.State.DECLINED);
                    feedback = Component.translatable("terminal.galtafen.device.declined");
                }
                case UNLINK -> {
                    // Unlinking puts the device back into the declined state.
                    network.setState(known, DeviceInfo.State.DECLINED);
                    feedback = Component.translatable("terminal.galtafen.device.unlinked",
                            Component.translatable(known.kind().translationKey()), coords);
                }
                case OPEN -> {
                    // Only a still-loaded, still-linked, still-owned block may open.
                    ServerLevel world = player.server.getLevel(target.dimension());
                    // An unlinked device, a dimension the server does not have, or an unloaded
                    // position each give the unavailable message before any block entity is read.
                    if (known.state() != DeviceInfo.State.LINKED || world == null || !world.isLoaded(target.pos())) {
                        feedback = Component.translatable("terminal.galtafen.device.unavailable");
                    } else if (world.getBlockEntity(target.pos()) instanceof SpaceObservationAntennaBlockEntity antenna
                            && antenna.isOwner(player)) {
                        antenna.open(player, true);
                        return; // the device terminal menu replaces the computer's
                    } else if (world.getBlockEntity(target.pos()) instanceof QuantumComputerBlockEntity computer
                            && computer.isOwner(player)) {
                        computer.open(player, true);
                        return; // the quantum menu replaces this terminal
                    } else if (world.getBlockEntity(target.pos()) instanceof ParticleAcceleratorBlockEntity accelerator
                            && accelerator.isOwner(player)) {
                        accelerator.open(player, true);
                        return; // the accelerator menu takes over
                    } else {
                        // Missing blocks, other owners' blocks and other block entities are refused.
                        feedback = Component.translatable("terminal.galtafen.device.unavailable");
                    }
                }
                case LIST -> {
                }
            }
        }
        // Reached for every action except a successful OPEN, with feedback still null for LIST and
        // for unknown targets. The game time comes from the overworld, whatever dimension the
        // target is in.
        ModNetwork.sendTo(player, new DeviceListPacket(
                network.describe(player.getUUID(), player.server.overworld().getGameTime()),
                network.observation(player.getUUID()), feedback));
    }
}
