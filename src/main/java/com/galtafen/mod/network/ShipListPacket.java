/*
 * Delivers one player's ship list and an optional notice to the client. encode writes a
 * count-prefixed list of ShipInfo entries and then a nullable component, and decode reads them
 * back in that same order. handle passes both to ClientPacketHandler.shipList. ShipActionPacket
 * builds this reply from ShipRegistry.describe after each terminal action.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;
import com.galtafen.mod.ship.ShipInfo;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * Server to client: one player's starships, with an optional notice about
 * the last action.
 */
public record ShipListPacket(List<ShipInfo> ships, @Nullable Component message) implements CustomPacketPayload {
    public static final Type<ShipListPacket> TYPE = ModNetwork.type("ship_list");
    public static final StreamCodec<RegistryFriendlyByteBuf, ShipListPacket> CODEC = StreamCodec.ofMember(
            (packet, buf) -> packet.encode(buf),
            buf -> decode(buf));

    @Override
    public Type<ShipListPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // Each entry is written through the outer buf rather than the lambda's b. writeCollection
        // passes the same buffer, so the byte order is unchanged.
        buf.writeCollection(ships, (FriendlyByteBuf b, ShipInfo ship) -> ship.encode(buf));
        buf.writeNullable(message,
                (FriendlyByteBuf b, Component c) -> ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, c));
    }

    public static ShipListPacket decode(RegistryFriendlyByteBuf buf) {
        return new ShipListPacket(buf.readList((FriendlyByteBuf b) -> ShipInfo.decode(buf)),
                buf.readNullable((FriendlyByteBuf b) -> ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf)));
    }

    public void handle(IPayloadContext context) {
        ClientPacketHandler.shipList(ships, message);
    }

    @Override
    @Nullable
    public Component message() {
        return message;
    }
}
