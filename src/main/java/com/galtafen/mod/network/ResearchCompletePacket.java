/*
 * Tells the client that one research finished, with a flag for completions that happened while the
 * player was away, and passes both values straight to ClientPacketHandler.researchComplete.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: one research completed ({@code whileAway} marks a completion while the player was away). */
public record ResearchCompletePacket(ResourceLocation research, boolean whileAway) implements CustomPacketPayload {

    public static final Type<ResearchCompletePacket> TYPE = ModNetwork.type("research_complete");
    public static final StreamCodec<RegistryFriendlyByteBuf, ResearchCompletePacket> CODEC =
            StreamCodec.ofMember(ResearchCompletePacket::encode, ResearchCompletePacket::decode);

    @Override
    public Type<ResearchCompletePacket> type() {
        return TYPE;
    }

    /**
     * The id is written first and the flag second, and decode reads them in that order. The id is
     * never null, because writeResourceLocation has no null form, unlike the nullable id in
     * ResearchActionPacket.
     */
    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeResourceLocation(research);
        buf.writeBoolean(whileAway);
    }

    public static ResearchCompletePacket decode(RegistryFriendlyByteBuf buf) {
        return new ResearchCompletePacket(buf.readResourceLocation(), buf.readBoolean());
    }

    public void handle(IPayloadContext context) {
        ClientPacketHandler.researchComplete(research, whileAway);
    }
}
