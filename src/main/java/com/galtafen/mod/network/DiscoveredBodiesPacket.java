/*
 * Sends the client the ids of the discovered celestial bodies and hands the list to the client
 * packet handler on arrival.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: the discovered celestial bodies. */
public record DiscoveredBodiesPacket(List<ResourceLocation> bodies) implements CustomPacketPayload {

    public static final Type<DiscoveredBodiesPacket> TYPE = ModNetwork.type("discovered_bodies");

    /**
     * composite builds both directions from one field: the list codec writes a count followed by
     * each id and reads them back into a list, and the canonical constructor wraps the result.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DiscoveredBodiesPacket> CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list()),
            DiscoveredBodiesPacket::bodies,
            DiscoveredBodiesPacket::new
    );

    @Override
    public Type<DiscoveredBodiesPacket> type() {
        return TYPE;
    }

    public void handle(IPayloadContext ctx) {
        ClientPacketHandler.discoveredBodies(bodies);
    }
}
