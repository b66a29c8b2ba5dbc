/*
 * Sends the client a list of drone hub snapshots, which handle hands to ClientAsteroidHubs.set. On
 * the server, of flattens each hub's enum fields to ordinals and its QIO link to plain values, so
 * only ints, longs and strings cross the wire. encode writes a count followed by nine fields per
 * hub, and decode must read them back in exactly that order.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.asteroid.AsteroidHub;
import com.galtafen.mod.asteroid.ClientAsteroidHubs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> client: a snapshot of drone hubs with their drone counts, stored
 * totals, status and QIO link.
 */
public record AsteroidHubsPacket(List<Info> hubs) implements CustomPacketPayload {
    public static final Type<AsteroidHubsPacket> TYPE = ModNetwork.type("asteroid_hubs");
    public static final StreamCodec<RegistryFriendlyByteBuf, AsteroidHubsPacket> CODEC =
            StreamCodec.ofMember((packet, buf) -> packet.encode(buf), AsteroidHubsPacket::decode);

    /**
     * One drone hub: id, name, belt ordinal, drone count, stored total,
     * status, followed by its QIO link: the QIO value, its name (empty if
     * none), and the link mode ordinal.
     */
    public record Info(int id, String name, int belt, int drones, long stored, int status,
                       int qio, String qioName, int qioMode) {}

    public static AsteroidHubsPacket of(List<AsteroidHub> source) {
        List<Info> snapshot = new ArrayList<>();
        for (AsteroidHub hub : source) {
            // A null link name becomes an empty string, so the encoded string is never null.
            String qioName = hub.qioLink().name();
            // Belt and link mode travel as ordinals, so client and server need the same enum order
            // for the numbers to map back.
            snapshot.add(new Info(hub.id(), hub.name(), hub.belt().ordinal(), hub.drones(), hub.total(), hub.status(),
                    hub.qio(), qioName != null ? qioName : "", hub.qioLink().mode().ordinal()));
        }
        return new AsteroidHubsPacket(snapshot);
    }

    @Override
    public Type<AsteroidHubsPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // The varint count tells decode how many nine-field records follow. An empty list encodes
        // as a single zero byte.
        buf.writeVarInt(hubs.size());
        for (Info hub : hubs) {
            buf.writeVarInt(hub.id);
            // Both names are capped at 64 characters on each side. writeUtf throws on a longer
            // string and readUtf rejects one, so encode and decode must keep the same limit.
            buf.writeUtf(hub.name, 64);
            buf.writeVarInt(hub.belt);
            buf.writeVarInt(hub.drones);
            // The stored total is a long, so it is written as a varlong rather than a varint.
            buf.writeVarLong(hub.stored);
            buf.writeVarInt(hub.status);
            buf.writeVarInt(hub.qio);
            buf.writeUtf(hub.qioName, 64);
            buf.writeVarInt(hub.qioMode);
        }
    }

    public static AsteroidHubsPacket decode(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<Info> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Java evaluates constructor arguments left to right, so these reads run in the same
            // field order that encode wrote.
            list.add(new Info(buf.readVarInt(), buf.readUtf(64), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarLong(), buf.readVarInt(),
                    buf.readVarInt(), buf.readUtf(64), buf.readVarInt()));
        }
        return new AsteroidHubsPacket(list);
    }

    public void handle(IPayloadContext context) {
        ClientAsteroidHubs.set(hubs);
    }
}
