/*
 * Delivers the seed for the Enceladus terrain to the client, where handle stores it through
 * ClientEnceladusTerrain.set.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientEnceladusTerrain;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: the seed for the client-side Enceladus terrain. */
public record EnceladusTerrainPacket(long seed) implements CustomPacketPayload {

    public static final Type<EnceladusTerrainPacket> TYPE = ModNetwork.type("enceladus_terrain");

    public static final StreamCodec<FriendlyByteBuf, EnceladusTerrainPacket> CODEC = StreamCodec.ofMember(
            (p, buf) -> p.encode(buf),
            EnceladusTerrainPacket::decode
    );

    @Override
    public Type<EnceladusTerrainPacket> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // The full 64-bit seed is written as a fixed 8-byte long rather than a VarLong, so every
        // seed costs the same and decode reads exactly 8 bytes back.
        buf.writeLong(seed);
    }

    public static EnceladusTerrainPacket decode(FriendlyByteBuf buf) {
        return new EnceladusTerrainPacket(buf.readLong());
    }

    public void handle(IPayloadContext ctx) {
        ClientEnceladusTerrain.set(seed);
    }
}
