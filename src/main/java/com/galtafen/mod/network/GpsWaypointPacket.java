/*
 * Sends a named waypoint to the client: encode writes the name, block position and dimension key
 * in that order, decode reads them back in the same order, and handle passes the three values
 * straight to ClientPacketHandler.gpsWaypoint. CODEC joins encode and decode so the network layer
 * can turn the record into bytes and back under TYPE.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: a named waypoint position in a dimension, handed to the client's GPS handling.
 */
public record GpsWaypointPacket(String name, BlockPos pos, ResourceKey<Level> dimension)
        implements CustomPacketPayload {

    public static final Type<GpsWaypointPacket> TYPE = ModNetwork.type("gps_waypoint");
    public static final StreamCodec<FriendlyByteBuf, GpsWaypointPacket> CODEC = StreamCodec.ofMember(
            GpsWaypointPacket::encode, GpsWaypointPacket::decode);

    @Override
    public Type<GpsWaypointPacket> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(name);
        buf.writeBlockPos(pos);
        buf.writeResourceKey(dimension);
    }

    public static GpsWaypointPacket decode(FriendlyByteBuf buf) {
        // The reads must keep encode's order of name, position, dimension, or every later field
        // decodes from the wrong bytes; the dimension key is resolved against
        // Registries.DIMENSION.
        return new GpsWaypointPacket(buf.readUtf(), buf.readBlockPos(), buf.readResourceKey(Registries.DIMENSION));
    }

    public void handle(IPayloadContext context) {
        ClientPacketHandler.gpsWaypoint(name, pos, dimension);
    }
}
