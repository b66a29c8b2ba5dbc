/*
 * Sends the receiving player's research state from the server to the client as six sets of
 * research ids plus an optional running research. encode writes them in a fixed order, and decode
 * must read them in that same order, because nothing on the wire labels which set is which. handle
 * replaces the client's stored player research data with the decoded values.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.research.ClientResearchData;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: the receiving player's own research state. */
public record SyncPlayerResearchPacket(
        Set<ResourceLocation> completed,
        Set<ResourceLocation> unlocked,
        Set<ResourceLocation> archive,
        Set<ResourceLocation> archiveRead,
        Set<ResourceLocation> satellites,
        Set<ResourceLocation> ready,
        Optional<ResourceLocation> running) implements CustomPacketPayload {

    public static final Type<SyncPlayerResearchPacket> TYPE = ModNetwork.type("sync_player_research");
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPlayerResearchPacket> CODEC =
            StreamCodec.ofMember((msg, buf) -> msg.encode(buf), SyncPlayerResearchPacket::decode);

    @Override
    public Type<SyncPlayerResearchPacket> type() { return TYPE; }

    /**
     * The write order here (completed, unlocked, archive, archiveRead, satellites, ready, running)
     * is the only thing that tells decode which set is which. Adding or reordering a field means
     * changing both methods together, or the sets will be filled with the wrong ids.
     */
    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeCollection(completed, (b, id) -> b.writeResourceLocation(id));
        buf.writeCollection(unlocked, (b, id) -> b.writeResourceLocation(id));
        buf.writeCollection(archive, (b, id) -> b.writeResourceLocation(id));
        buf.writeCollection(archiveRead, (b, id) -> b.writeResourceLocation(id));
        buf.writeCollection(satellites, (b, id) -> b.writeResourceLocation(id));
        buf.writeCollection(ready, (b, id) -> b.writeResourceLocation(id));
        // writeOptional writes a presence flag and then the id only when one is present, so an
        // empty Optional costs a single boolean.
        buf.writeOptional(running, (b, id) -> b.writeResourceLocation(id));
    }

    public static SyncPlayerResearchPacket decode(RegistryFriendlyByteBuf buf) {
        // Each set is rebuilt as a new HashSet, so the sender's set type and iteration order are
        // not kept.
        return new SyncPlayerResearchPacket(
                buf.readCollection(HashSet::new, b -> b.readResourceLocation()),
                buf.readCollection(HashSet::new, b -> b.readResourceLocation()),
                buf.readCollection(HashSet::new, b -> b.readResourceLocation()),
                buf.readCollection(HashSet::new, b -> b.readResourceLocation()),
                buf.readCollection(HashSet::new, b -> b.readResourceLocation()),
                buf.readCollection(HashSet::new, b -> b.readResourceLocation()),
                buf.readOptional(b -> b.readResourceLocation()));
    }

    public void handle(IPayloadContext context) {
        // An empty running Optional is turned into null here, so the client data sees null when no
        // research is running.
        ClientResearchData.setPlayerData(
                completed, unlocked, archive, archiveRead, satellites, ready, running.orElse(null));
    }
}
