/*
 * Applies a pilot's cockpit command on the server, with the action sent as a VarInt and matched
 * against the four constants. LEAVE goes to ShipEvents.leave for any player. The other actions
 * need the cockpit the player is seated in, found through ShipControlPacket.pilotedCockpit. They
 * are dropped when the player has none.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.ship.ShipEvents;
import com.galtafen.mod.ship.ShipMode;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: a cockpit mode change, or the pilot stepping out. */
public record ShipModePacket(int action) implements CustomPacketPayload {
    /**
     * Only LEAVE, OFF and PULSE are tested by value. Any other number falls through to toggleMode,
     * so a value of 7 behaves like TOGGLE.
     */
    public static final int TOGGLE = 0, OFF = 1, LEAVE = 2, PULSE = 3;

    public static final Type<ShipModePacket> TYPE = ModNetwork.type("ship_mode");
    public static final StreamCodec<RegistryFriendlyByteBuf, ShipModePacket> CODEC = StreamCodec.ofMember(
            (packet, buf) -> packet.encode(buf),
            buf -> decode(buf));

    @Override
    public Type<ShipModePacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(action);
    }

    public static ShipModePacket decode(RegistryFriendlyByteBuf buf) {
        return new ShipModePacket(buf.readVarInt());
    }

    public void handle(IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // Leaving does not need a piloted cockpit.
        if (action == LEAVE) {
            ShipEvents.leave(player);
            return;
        }
        CockpitBlockEntity cockpit = ShipControlPacket.pilotedCockpit(player);
        if (cockpit == null) {
            return;
        }
        if (action == OFF) {
            cockpit.setMode(ShipMode.OFF);
            return;
        }
        Component message = action == PULSE
                ? cockpit.togglePulse(player)
                : cockpit.toggleMode(player);
        // The toggle methods may return null when there is nothing to say. A non-null message goes
        // to the action bar, since the overlay flag is true.
        if (message != null) {
            player.displayClientMessage(message, true);
        }
    }
}
