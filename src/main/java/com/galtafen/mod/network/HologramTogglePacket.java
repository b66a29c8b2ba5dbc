/*
 * Tells the client to show the multiblock hologram at a block position for a layer number. encode
 * writes the position, then the layer as a VarInt; decode reads them in the same order; handle
 * calls MultiblockHologram.show with both values.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.MultiblockHologram;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: shows the multiblock hologram anchored at {@code pos} for the given layer.
 */
public record HologramTogglePacket(BlockPos pos, int layer) implements CustomPacketPayload {

    public static final Type<HologramTogglePacket> TYPE = ModNetwork.type("hologram_toggle");
    public static final StreamCodec<FriendlyByteBuf, HologramTogglePacket> CODEC = StreamCodec.ofMember(
            HologramTogglePacket::encode, HologramTogglePacket::decode);

    @Override
    public Type<HologramTogglePacket> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        // As a VarInt, a small layer such as 0 or 3 takes a single byte.
        buf.writeVarInt(layer);
    }

    public static HologramTogglePacket decode(FriendlyByteBuf buf) {
        return new HologramTogglePacket(buf.readBlockPos(), buf.readVarInt());
    }

    public void handle(IPayloadContext context) {
        // Nothing from the context is used; the position and layer go through unchanged.
        MultiblockHologram.show(pos, layer);
    }
}
