/*
 * Carries a research id, or null to clear the choice, from the player to whichever computer menu
 * they have open. encode and decode carry it, and the codec routes through them. On the server,
 * handle first tries the main computer menu, then the quantum computer menu. Each menu must be
 * open and still valid for the sender; if neither is, the value is dropped.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.menu.MainComputerMenu;
import com.galtafen.mod.menu.QuantumComputerMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/** Selects which research the open computer menu is tracking (or clears the selection). */
public record ResearchSelectPacket(@Nullable ResourceLocation research) implements CustomPacketPayload {
    public static final Type<ResearchSelectPacket> TYPE = ModNetwork.type("research_select");
    public static final StreamCodec<RegistryFriendlyByteBuf, ResearchSelectPacket> CODEC = StreamCodec.ofMember(
            (packet, buf) -> packet.encode(buf),
            buf -> decode(buf));

    @Override
    public Type<ResearchSelectPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // writeNullable writes a presence flag and then the id only when one is set, so a null
        // research comes back as null and clears the selection.
        buf.writeNullable(research, (FriendlyByteBuf b, ResourceLocation value) -> b.writeResourceLocation(value));
    }

    public static ResearchSelectPacket decode(RegistryFriendlyByteBuf buf) {
        return new ResearchSelectPacket(buf.readNullable((FriendlyByteBuf b) -> b.readResourceLocation()));
    }

    public void handle(IPayloadContext context) {
        // The open menu's type decides which setSelected gets the value, so a packet that arrives
        // after the menu was closed or moved out of reach changes nothing.
        if (context.player().containerMenu instanceof MainComputerMenu menu
                && menu.stillValid(context.player())) {
            menu.setSelected(research);
        } else if (context.player().containerMenu instanceof QuantumComputerMenu qc
                && qc.stillValid(context.player())) {
            qc.setSelected(research);
        }
    }

    @Override
    @Nullable
    public ResourceLocation research() {
        return research;
    }
}
