/*
 * Sends three string-keyed maps of megastructure data to the client: two of ints (stages and
 * shown) and one of longs (launched). encode writes the maps one after another, each as an entry
 * count followed by key and value pairs. decode reads them into new HashMaps in the same order.
 * handle passes all three to ClientMegastructures.set.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.megastructure.ClientMegastructures;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: the per-key megastructure maps (stages, shown stages and launched values),
 * handed to the client's megastructure state.
 */
public record MegastructureSyncPacket(Map<String, Integer> stages, Map<String, Integer> shown,
        Map<String, Long> launched) implements CustomPacketPayload {

    public static final Type<MegastructureSyncPacket> TYPE = ModNetwork.type("megastructure_sync");
    public static final StreamCodec<RegistryFriendlyByteBuf, MegastructureSyncPacket> CODEC =
            StreamCodec.ofMember(MegastructureSyncPacket::encode, MegastructureSyncPacket::decode);

    @Override
    public Type<MegastructureSyncPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // The map order stages, shown, launched must match decode exactly, because the first two
        // maps share a format and a swap would not fail.
        buf.writeMap(stages, FriendlyByteBuf::writeUtf, FriendlyByteBuf::writeVarInt);
        buf.writeMap(shown, FriendlyByteBuf::writeUtf, FriendlyByteBuf::writeVarInt);
        // Launched values are VarLongs, so small values take few bytes while any long value still
        // fits.
        buf.writeMap(launched, FriendlyByteBuf::writeUtf, FriendlyByteBuf::writeVarLong);
    }

    public static MegastructureSyncPacket decode(RegistryFriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the three readMap calls consume the maps in
        // the order encode wrote them, each into a fresh HashMap.
        return new MegastructureSyncPacket(
                buf.readMap(HashMap::new, FriendlyByteBuf::readUtf, FriendlyByteBuf::readVarInt),
                buf.readMap(HashMap::new, FriendlyByteBuf::readUtf, FriendlyByteBuf::readVarInt),
                buf.readMap(HashMap::new, FriendlyByteBuf::readUtf, FriendlyByteBuf::readVarLong));
    }

    public void handle(IPayloadContext context) {
        // The three decoded maps go to the client state in one call, so stages, shown and launched
        // are all updated by the same packet.
        ClientMegastructures.set(stages, shown, launched);
    }
}
