/*
 * Tells the client whether ship gravity is on. The flag is written and read as one boolean, and
 * handle hands it straight to ShipGravity.setEnabled, so the latest packet received sets the
 * client's state.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.ship.ShipGravity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server to client: whether ship gravity is enabled. */
public record ShipGravityPacket(boolean enabled) implements CustomPacketPayload {
    public static final Type<ShipGravityPacket> TYPE = ModNetwork.type("ship_gravity");
    public static final StreamCodec<RegistryFriendlyByteBuf, ShipGravityPacket> CODEC = StreamCodec.ofMember(
            (packet, buf) -> packet.encode(buf),
            buf -> decode(buf));

    @Override
    public Type<ShipGravityPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeBoolean(enabled);
    }

    public static ShipGravityPacket decode(RegistryFriendlyByteBuf buf) {
        return new ShipGravityPacket(buf.readBoolean());
    }

    public void handle(IPayloadContext context) {
        // The handler does not look at the context's player; it only stores the received flag.
        ShipGravity.setEnabled(enabled);
    }
}
