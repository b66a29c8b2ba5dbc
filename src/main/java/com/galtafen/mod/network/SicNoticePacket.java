/*
 * Sends a chat component to the client and passes it unchanged to ClientPacketHandler.sicNotice.
 * There is no encode or decode pair: the wire format is ComponentSerialization.STREAM_CODEC mapped
 * onto the record.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server to client: a notice from SIC. */
public record SicNoticePacket(Component message) implements CustomPacketPayload {
    public static final Type<SicNoticePacket> TYPE = ModNetwork.type("sic_notice");
    /**
     * map builds a new packet around each decoded component and reads message() back out when
     * encoding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SicNoticePacket> CODEC = ComponentSerialization.STREAM_CODEC
            .map(SicNoticePacket::new, SicNoticePacket::message);

    @Override
    public Type<SicNoticePacket> type() {
        return TYPE;
    }

    public void handle(IPayloadContext context) {
        ClientPacketHandler.sicNotice(message);
    }
}
