/*
 * Tells the server that the player has read one archive entry, carrying only the entry's
 * ResourceLocation. Unlike the antenna packets, handle checks no open menu and no ownership. Any
 * server player that sends it gets the entry passed straight to ResearchHelper.markArchiveRead.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.research.ResearchHelper;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> server: marks archive {@code entry} as read for the player. */
public record ArchiveReadPacket(ResourceLocation entry) implements CustomPacketPayload {
    public static final Type<ArchiveReadPacket> TYPE = ModNetwork.type("archive_read");
    public static final StreamCodec<RegistryFriendlyByteBuf, ArchiveReadPacket> CODEC =
            StreamCodec.ofMember((packet, buf) -> packet.encode(buf), ArchiveReadPacket::decode);

    @Override
    public Type<ArchiveReadPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeResourceLocation(entry);
    }

    public static ArchiveReadPacket decode(RegistryFriendlyByteBuf buf) {
        return new ArchiveReadPacket(buf.readResourceLocation());
    }

    public void handle(IPayloadContext context) {
        // A context player that is not a ServerPlayer maps to null, and the packet is then
        // ignored.
        ServerPlayer player = context.player() instanceof ServerPlayer sp ? sp : null;
        if (player != null) {
            ResearchHelper.markArchiveRead(player, entry);
        }
    }
}
