package com.galtafen.mod.network;

import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.entity.CockpitSeatEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: the pilot's pressed control keys plus the aim vector.
 */
public record ShipControlPacket(int keys, float aimX, float aimY, float aimZ) implements CustomPacketPayload {
    public static final Type<ShipControlPacket> TYPE = ModNetwork.type("ship_control");
    public static final StreamCodec<RegistryFriendlyByteBuf, ShipControlPacket> CODEC = StreamCodec.ofMember(
            (packet, buf) -> packet.encode(buf),
            buf -> decode(buf));

    @Override
    public Type<ShipControlPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // Only the low 8 bits of keys go on the wire. readByte sign-extends, so a set bit 7 comes
        // back as a negative int.
        buf.writeByte(keys);
        buf.writeFloat(aimX);
        buf.writeFloat(aimY);
        buf.writeFloat(aimZ);
    }

    public static ShipControlPacket decode(RegistryFriendlyByteBuf buf) {
        return new ShipControlPacket(buf.readByte(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    /** The cockpit a player is piloting, or null when they are not flying. */
    public static CockpitBlockEntity pilotedCockpit(ServerPlayer player) {
        // Both the seat and a cockpit block entity at the seat's stored position must exist. A
        // seat whose cockpit is gone yields null.
        if (player.getVehicle() instanceof CockpitSeatEntity seat
                && seat.level().getBlockEntity(seat.cockpitPos()) instanceof CockpitBlockEntity cockpit) {
            return cockpit;
        }
        return null;
    }

    public void handle(IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // Packets can be crafted: ignore non-finite aim values, and only steer
        // the cockpit the player actually sits in.
        if (!Float.isFinite(aimX) || !Float.isFinite(aimY) || !Float.isFinite(aimZ)) {
            return;
        }
        CockpitBlockEntity cockpit = pilotedCockpit(player);
        if (cockpit != null) {
            // The mask keeps six control bits. For example, a received byte 0b1000_0001 reads as
            // -127 and becomes 1.
            cockpit.receiveInput(keys & 0b111111, aimX, aimY, aimZ);
        }
    }
}
