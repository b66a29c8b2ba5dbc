/*
 * Sends the client the Fabrication Unit's frequency entries, each packed as an Info record. The
 * outer encode and decode handle only the list length and delegate each entry to Info's own encode
 * and decode. handle forwards the decoded list to the client packet handler.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: the frequency list for the Fabrication Unit. */
public record FabricationFrequenciesPacket(List<Info> frequencies) implements CustomPacketPayload {

    public static final Type<FabricationFrequenciesPacket> TYPE = ModNetwork.type("fabrication_frequencies");

    public static final StreamCodec<RegistryFriendlyByteBuf, FabricationFrequenciesPacket> CODEC =
            StreamCodec.ofMember(
                    (p, buf) -> p.encode(buf),
                    FabricationFrequenciesPacket::decode
            );

    /**
     * @param mode the Mekanism {@code SecurityMode} ordinal
     */
    public record Info(String name, int mode, UUID owner, String ownerName, long stored, long capacity) {
        /**
         * Both strings are capped at 64 characters on write and read. stored and capacity use
         * VarLong, so small amounts stay short on the wire while any long still fits.
         */
        void encode(RegistryFriendlyByteBuf buf) {
            buf.writeUtf(name, 64);
            buf.writeVarInt(mode);
            buf.writeUUID(owner);
            buf.writeUtf(ownerName, 64);
            buf.writeVarLong(stored);
            buf.writeVarLong(capacity);
        }

        /**
         * Reads the fields in the order encode writes them. Java evaluates constructor arguments
         * left to right, which keeps the two readUtf calls matched to name and ownerName.
         */
        static Info decode(RegistryFriendlyByteBuf buf) {
            return new Info(buf.readUtf(64), buf.readVarInt(), buf.readUUID(),
                    buf.readUtf(64), buf.readVarLong(), buf.readVarLong());
        }
    }

    public Type<FabricationFrequenciesPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeCollection(frequencies, (b, info) -> info.encode(buf));
    }

    public static FabricationFrequenciesPacket decode(RegistryFriendlyByteBuf buf) {
        return new FabricationFrequenciesPacket(buf.readList(b -> Info.decode(buf)));
    }

    public void handle(IPayloadContext ctx) {
        ClientPacketHandler.fabricationFrequencies(frequencies);
    }
}
