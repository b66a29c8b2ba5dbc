package com.galtafen.mod.network;

import com.galtafen.mod.menu.ParticleAcceleratorMenu;
import com.galtafen.mod.menu.QuantumComputerMenu;
import com.galtafen.mod.observation.DeviceInfo;
import com.galtafen.mod.observation.RitaNetwork;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: accepts or declines linking the RITA device whose menu
 * the player currently has open.
 */
public record RitaPairPacket(boolean accept) implements CustomPacketPayload {
    public static final Type<RitaPairPacket> TYPE = ModNetwork.type("rita_pair");
    /**
     * The payload is a single boolean. No device position is sent, because the server takes it
     * from the player's open menu.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RitaPairPacket> CODEC = ByteBufCodecs.BOOL
            .map(RitaPairPacket::new, RitaPairPacket::accept)
            .cast();

    @Override
    public Type<RitaPairPacket> type() {
        return TYPE;
    }

    public void handle(IPayloadContext context) {
        // Only a server-side player has a server and a RITA network to act on.
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // Trust the open menu, not the packet, to know which device is meant:
        // it only counts while the player owns and still uses that menu.
        GlobalPos pos = null;
        if (player.containerMenu instanceof QuantumComputerMenu menu
                && menu.stillValid(player) && menu.getBlockEntity().isOwner(player)) {
            pos = menu.getBlockEntity().here();
        } else if (player.containerMenu instanceof ParticleAcceleratorMenu menu
                && menu.stillValid(player) && menu.getBlockEntity().isOwner(player)) {
            pos = menu.getBlockEntity().here();
        }
        if (pos == null) {
            return;
        }

        // Pairing needs both a device registered to this player at that position and a computer
        // for the same player. Otherwise the packet is dropped without a reply.
        RitaNetwork network = RitaNetwork.get(player.server);
        RitaNetwork.Device device = network.find(player.getUUID(), pos);
        if (device != null && network.hasComputer(player.getUUID())) {
            // accept true links the device and false marks it declined. Both outcomes are stored.
            network.setState(device, accept ? DeviceInfo.State.LINKED : DeviceInfo.State.DECLINED);
        }
    }
}
