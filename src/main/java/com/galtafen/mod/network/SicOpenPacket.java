/*
 * Tells the client to open the SIC view for a block position. The position is written and read
 * with the buffer's block-position methods, and on arrival it is handed to
 * ClientPacketHandler.openSic.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server to client: opens the SIC view for the block at the given position.
 */
public record SicOpenPacket(BlockPos pos) implements CustomPacketPayload {
    public static final Type<SicOpenPacket> TYPE = ModNetwork.type("sic_open");
    public static final StreamCodec<RegistryFriendlyByteBuf, SicOpenPacket> CODEC = StreamCodec.ofMember(
            (packet, buf) -> packet.encode(buf),
            buf -> decode(buf));

    @Override
    public Type<SicOpenPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // writeBlockPos packs x, y and z into a single long, so decode must read it back with
        // readBlockPos to get the same position.
        buf.writeBlockPos(pos);
    }

    public static SicOpenPacket decode(RegistryFriendlyByteBuf buf) {
        return new SicOpenPacket(buf.readBlockPos());
    }

    public void handle(IPayloadContext context) {
        ClientPacketHandler.openSic(pos);
    }
}
