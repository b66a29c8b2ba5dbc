/*
 * Sends the whole research set from the server to the client. Each Research writes and reads
 * itself through its own toNetwork and fromNetwork, with a length prefix that the collection
 * helpers add. On arrival, handle indexes the list by research id and replaces the client's
 * research table with that map.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.Research;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: the full research set. */
public record SyncResearchesPacket(Collection<Research> researches) implements CustomPacketPayload {

    public static final Type<SyncResearchesPacket> TYPE = ModNetwork.type("sync_researches");
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncResearchesPacket> CODEC =
            StreamCodec.ofMember((msg, buf) -> msg.encode(buf), SyncResearchesPacket::decode);

    @Override
    public Type<SyncResearchesPacket> type() { return TYPE; }

    public void encode(RegistryFriendlyByteBuf buf) {
        // Each research serializes itself, so any change to Research.toNetwork must be matched in
        // Research.fromNetwork, or every entry after the first will be misread.
        buf.writeCollection(researches, (b, r) -> r.toNetwork(buf));
    }

    public static SyncResearchesPacket decode(RegistryFriendlyByteBuf buf) {
        return new SyncResearchesPacket(buf.readList(b -> Research.fromNetwork(buf)));
    }

    public void handle(IPayloadContext context) {
        Map<ResourceLocation, Research> map = new HashMap<>();
        // If two researches share an id, the later one in the list overwrites the earlier one in
        // the map.
        researches.forEach(r -> map.put(r.id(), r));
        ClientResearchData.setResearches(map);
    }
}
