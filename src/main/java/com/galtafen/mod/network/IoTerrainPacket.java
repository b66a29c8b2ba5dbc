/*
 * Sends one long seed to the client: encode writes it, decode reads it back, and handle stores it
 * through ClientIoTerrain.set.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientIoTerrain;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: the seed the client uses for Io's terrain.
 */
public record IoTerrainPacket(long seed) implements CustomPacketPayload {

    public static final Type<IoTerrainPacket> TYPE = ModNetwork.type("io_terrain");
    public static final StreamCodec<FriendlyByteBuf, IoTerrainPacket> CODEC = StreamCodec.ofMember(
            IoTerrainPacket::encode, IoTerrainPacket::decode);

    @Override
    public Type<IoTerrainPacket> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // Written as a fixed eight-byte long rather than a VarLong, so any seed value, negative
        // ones included, takes the same eight bytes.
        buf.writeLong(seed);
    }

    public static IoTerrainPacket decode(FriendlyByteBuf buf) {
        return new IoTerrainPacket(buf.readLong());
    }

    public void handle(IPayloadContext context) {
        ClientIoTerrain.set(seed);
    }
}
