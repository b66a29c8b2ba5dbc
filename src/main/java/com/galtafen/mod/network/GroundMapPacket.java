/*
 * Sends the client a grid of biome cells around an origin, for a dimension, with a list of the
 * biome holders it uses. encode writes the dimension, origin, cell and size, then the palette with
 * a count in front, then the cell bytes. decode reads the same fields in the same order. handle
 * gives the whole record to GroundBackdrop.set.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.GroundBackdrop;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: a coarse grid of biome cells around an origin, with its biome palette, handed to
 * the client's ground backdrop.
 */
public record GroundMapPacket(ResourceKey<Level> dimension, int originX, int originZ, int cell, int size,
        List<Holder<Biome>> palette, byte[] cells) implements CustomPacketPayload {

    public static final Type<GroundMapPacket> TYPE = ModNetwork.type("ground_map");
    public static final StreamCodec<RegistryFriendlyByteBuf, GroundMapPacket> CODEC = StreamCodec.ofMember(
            GroundMapPacket::encode, GroundMapPacket::decode);

    /**
     * Biome holders go through the registry-aware holder codec, which needs a
     * RegistryFriendlyByteBuf; that is why CODEC, encode and decode use that buffer type rather
     * than a plain FriendlyByteBuf.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Holder<Biome>> BIOME =
            ByteBufCodecs.holderRegistry(Registries.BIOME);

    @Override
    public Type<GroundMapPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeResourceKey(dimension);
        buf.writeInt(originX);
        buf.writeInt(originZ);
        buf.writeVarInt(cell);
        buf.writeVarInt(size);
        // The palette length goes first so decode knows how many holders to read; an empty palette
        // writes only this zero.
        buf.writeVarInt(palette.size());
        for (Holder<Biome> biome : palette) {
            BIOME.encode(buf, biome);
        }
        // The cell bytes are written with their own length prefix and come last, so they can be
        // read only after the whole palette has been read.
        buf.writeByteArray(cells);
    }

    public static GroundMapPacket decode(RegistryFriendlyByteBuf buf) {
        ResourceKey<Level> dimension = buf.readResourceKey(Registries.DIMENSION);
        int originX = buf.readInt();
        int originZ = buf.readInt();
        int cell = buf.readVarInt();
        int size = buf.readVarInt();
        int count = buf.readVarInt();
        // The list is sized up front with the count read just above; the loop then reads exactly
        // that many holders.
        List<Holder<Biome>> palette = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            palette.add(BIOME.decode(buf));
        }
        // The byte array is read last, inside the constructor call, which matches its place at the
        // end of encode.
        return new GroundMapPacket(dimension, originX, originZ, cell, size, palette, buf.readByteArray());
    }

    public void handle(IPayloadContext context) {
        GroundBackdrop.set(this);
    }
}
