/*
 * Syncs the Mars dust storm's intensity, target and wind to the client, where handle forwards them
 * to MarsDust.sync.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.MarsDust;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: Mars dust storm state (current intensity, target, wind). */
public record DustStormPacket(float intensity, float target, float wind) implements CustomPacketPayload {

    public static final Type<DustStormPacket> TYPE = ModNetwork.type("dust_storm");

    public static final StreamCodec<FriendlyByteBuf, DustStormPacket> CODEC = StreamCodec.ofMember(
            (p, buf) -> p.encode(buf),
            DustStormPacket::decode
    );

    @Override
    public Type<DustStormPacket> type() {
        return TYPE;
    }

    /**
     * Three raw floats take 12 bytes in total. decode reads them in this same order, so reordering
     * these lines without changing decode would mix up the fields.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(intensity);
        buf.writeFloat(target);
        buf.writeFloat(wind);
    }

    public static DustStormPacket decode(FriendlyByteBuf buf) {
        return new DustStormPacket(buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    /**
     * ctx is not used; the three values go straight to the client dust state.
     */
    public void handle(IPayloadContext ctx) {
        MarsDust.sync(intensity, target, wind);
    }
}
