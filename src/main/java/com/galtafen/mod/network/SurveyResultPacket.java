/*
 * Carries one region's ore survey from the server to the client for a given dimension: the
 * dimension key, the region's chunk position and a map from ore name to an int array of levels.
 * encode writes those parts in order, and decode reads them back in the same order. handle then
 * passes the rebuilt values straight to the client-side survey handler.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: one region's ore survey data for a dimension.
 */
public record SurveyResultPacket(ResourceKey<Level> dimension, ChunkPos region,
                                 Map<String, int[]> levels) implements CustomPacketPayload {

    public static final Type<SurveyResultPacket> TYPE = ModNetwork.type("survey_result");
    public static final StreamCodec<FriendlyByteBuf, SurveyResultPacket> CODEC = StreamCodec.ofMember(
            (msg, buf) -> msg.encode(buf), SurveyResultPacket::decode);

    @Override
    public Type<SurveyResultPacket> type() { return TYPE; }

    public void encode(FriendlyByteBuf buf) {
        buf.writeResourceKey(dimension);
        buf.writeChunkPos(region);
        // The map size goes on the wire ahead of the entries so that decode knows how many
        // name/array pairs follow; an empty map is sent as a count of zero and decodes to an empty
        // map.
        buf.writeVarInt(levels.size());
        // Each entry is the ore name followed by its levels array. The entry count written above
        // tells decode how many pairs to read.
        levels.forEach((ore, oreLevels) -> {
            buf.writeUtf(ore);
            buf.writeVarIntArray(oreLevels);
        });
    }

    public static SurveyResultPacket decode(FriendlyByteBuf buf) {
        ResourceKey<Level> dimension = buf.readResourceKey(Registries.DIMENSION);
        ChunkPos region = buf.readChunkPos();
        int count = buf.readVarInt();
        // A LinkedHashMap keeps the entries in the order they were read, which is the order the
        // sender's map iterated them; if the same ore name arrived twice, the later array would
        // replace the earlier one.
        Map<String, int[]> levels = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) levels.put(buf.readUtf(), buf.readVarIntArray());
        return new SurveyResultPacket(dimension, region, levels);
    }

    public void handle(IPayloadContext context) {
        // Runs on the receiving client and gives the decoded dimension, region and levels to the
        // client handler unchanged.
        ClientPacketHandler.surveyResult(dimension, region, levels);
    }
}
