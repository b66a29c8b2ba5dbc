/*
 * Sends a research target id from the antenna screen to the server, which observes that target for
 * the player and shows the resulting message. The id travels as a ResourceLocation through encode
 * and decode. handle runs the observation only for the owner of the antenna behind the player's
 * open, still-valid menu.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.menu.SpaceObservationAntennaMenu;
import com.galtafen.mod.observation.BodyObservation;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Antenna GUI: observe the given research target and report the result to the player. */
public record AntennaResearchPacket(ResourceLocation research) implements CustomPacketPayload {
    public static final Type<AntennaResearchPacket> TYPE = ModNetwork.type("antenna_research");
    public static final StreamCodec<RegistryFriendlyByteBuf, AntennaResearchPacket> CODEC =
            StreamCodec.ofMember((packet, buf) -> packet.encode(buf), AntennaResearchPacket::decode);

    @Override
    public Type<AntennaResearchPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeResourceLocation(research);
    }

    public static AntennaResearchPacket decode(RegistryFriendlyByteBuf buf) {
        return new AntennaResearchPacket(buf.readResourceLocation());
    }

    public void handle(IPayloadContext context) {
        // The pattern matches bind player and menu in one condition. A non-server player, another
        // open menu, a stale menu or a non-owner skips the observation without any feedback.
        if (context.player() instanceof ServerPlayer player
                && player.containerMenu instanceof SpaceObservationAntennaMenu menu
                && menu.stillValid(player)
                && menu.getBlockEntity().isOwner(player)) {
            // Passing false puts the observation result in chat rather than on the action bar.
            player.displayClientMessage(BodyObservation.observe(player, research), false);
        }
    }
}
