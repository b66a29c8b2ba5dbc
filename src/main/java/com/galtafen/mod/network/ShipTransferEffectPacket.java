/*
 * Asks the client to play the effect for entering or leaving a ship. Two booleans, entering then
 * air, are written and read in that order and handed to EntryEffects.transfer.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.EntryEffects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server to client: plays the effect for entering or leaving a ship. */
public record ShipTransferEffectPacket(boolean entering, boolean air) implements CustomPacketPayload {
    public static final Type<ShipTransferEffectPacket> TYPE = ModNetwork.type("ship_transfer_effect");
    public static final StreamCodec<RegistryFriendlyByteBuf, ShipTransferEffectPacket> CODEC = StreamCodec.ofMember(
            (packet, buf) -> packet.encode(buf),
            buf -> decode(buf));

    @Override
    public Type<ShipTransferEffectPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeBoolean(entering);
        // The two booleans carry no tags, so changing the order of the writes or of the reads in
        // decode would silently swap their meanings.
        buf.writeBoolean(air);
    }

    public static ShipTransferEffectPacket decode(RegistryFriendlyByteBuf buf) {
        return new ShipTransferEffectPacket(buf.readBoolean(), buf.readBoolean());
    }

    public void handle(IPayloadContext context) {
        EntryEffects.transfer(entering, air);
    }
}
