/*
 * Carries one boolean from the antenna screen to the server, where it becomes the answer to a
 * pending pairing request on the block entity behind the player's open antenna menu. The codec
 * moves that single boolean through encode and decode. handle forwards it only after checking the
 * sender's menu and ownership.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.menu.SpaceObservationAntennaMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Antenna GUI: accept or decline the pending pairing request. */
public record AntennaPairPacket(boolean accept) implements CustomPacketPayload {
    public static final Type<AntennaPairPacket> TYPE = ModNetwork.type("antenna_pair");
    public static final StreamCodec<RegistryFriendlyByteBuf, AntennaPairPacket> CODEC = StreamCodec.ofMember(
            (packet, buf) -> packet.encode(buf), AntennaPairPacket::decode);

    @Override
    public Type<AntennaPairPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeBoolean(accept);
    }

    public static AntennaPairPacket decode(RegistryFriendlyByteBuf buf) {
        return new AntennaPairPacket(buf.readBoolean());
    }

    public void handle(IPayloadContext context) {
        // A context player that is not a ServerPlayer becomes null here, so the answer is dropped.
        ServerPlayer player = context.player() instanceof ServerPlayer sp ? sp : null;
        // The answer counts only when the open menu is an antenna menu that still passes
        // stillValid and whose block entity reports this player as owner. Otherwise nothing
        // happens and nothing is sent back.
        if (player != null && player.containerMenu instanceof SpaceObservationAntennaMenu menu
                && menu.stillValid(player)
                && menu.getBlockEntity().isOwner(player)) {
            menu.getBlockEntity().answer(accept);
        }
    }
}
