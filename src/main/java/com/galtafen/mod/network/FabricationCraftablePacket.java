/*
 * Returns to the client the ids of the recipes the Fabrication Unit can craft, in answer to a
 * CRAFTABLE action, and passes them to the client packet handler.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: recipe ids the Fabrication Unit can craft. */
public record FabricationCraftablePacket(List<ResourceLocation> recipes) implements CustomPacketPayload {

    public static final Type<FabricationCraftablePacket> TYPE = ModNetwork.type("fabrication_craftable");

    public static final StreamCodec<RegistryFriendlyByteBuf, FabricationCraftablePacket> CODEC =
            StreamCodec.ofMember(
                    (p, buf) -> p.encode(buf),
                    FabricationCraftablePacket::decode
            );

    public Type<FabricationCraftablePacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // A length prefix comes first, then each id. decode reads the count and then that many ids
        // into a new list, keeping their order.
        buf.writeCollection(recipes, (b, id) -> buf.writeResourceLocation(id));
    }

    public static FabricationCraftablePacket decode(RegistryFriendlyByteBuf buf) {
        return new FabricationCraftablePacket(buf.readList(b -> buf.readResourceLocation()));
    }

    public void handle(IPayloadContext ctx) {
        // ctx is unused; the list goes to the handler exactly as decoded.
        ClientPacketHandler.fabricationCraftable(recipes);
    }
}
