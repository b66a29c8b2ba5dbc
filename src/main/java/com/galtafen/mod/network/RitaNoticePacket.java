/*
 * Sends one string key to the client as a single UTF string. On arrival, handle passes the key
 * unchanged to ClientPacketHandler.ritaNotice, which turns it into the shown line.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server to client: a notice from RITA, sent as a key that the client
 * turns into the shown line.
 */
public record RitaNoticePacket(String key) implements CustomPacketPayload {
    public static final Type<RitaNoticePacket> TYPE = ModNetwork.type("rita_notice");
    public static final StreamCodec<RegistryFriendlyByteBuf, RitaNoticePacket> CODEC = StreamCodec.ofMember(
            (packet, buf) -> packet.encode(buf),
            buf -> decode(buf));

    @Override
    public Type<RitaNoticePacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // Both writeUtf here and readUtf in decode use the buffer's default length limit, so any
        // key that encodes also decodes.
        buf.writeUtf(key);
    }

    public static RitaNoticePacket decode(RegistryFriendlyByteBuf buf) {
        return new RitaNoticePacket(buf.readUtf());
    }

    public void handle(IPayloadContext context) {
        ClientPacketHandler.ritaNotice(key);
    }
}
