/*
 * Carries a client's QIO-link button press to the server and applies it to the block behind the
 * sender's open QioLinkedMenu. The factory methods fill the fields an action doesn't use with
 * fixed filler, so encode always has all four values to write. encode and decode walk the fields
 * in the same order: action, name, mode, owner. handle checks the menu first and then switches on
 * action. SET and CLEAR change the target's link and notify it through qioChanged, REFRESH sends
 * the frequency list back, and CUSTOM forwards a button id.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.fabrication.QioLink;
import com.galtafen.mod.fabrication.QioLinked;
import com.galtafen.mod.fabrication.QioLinkedMenu;

import java.util.UUID;

import mekanism.api.security.SecurityMode;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: change a linked block's QIO link, request a frequency refresh, or press a
 * mode-specific button.
 */
public record QioLinkPacket(int action, String name, int mode, UUID owner) implements CustomPacketPayload {

    /**
     * Action codes travel as varints; a code outside 0..3 reaches the default branch and does
     * nothing.
     */
    public static final int SET = 0;
    public static final int CLEAR = 1;
    public static final int REFRESH = 2;
    /** A mode-specific QioLinked button; {@code mode} is the button id. */
    public static final int CUSTOM = 3;

    private static final UUID NO_UUID = new UUID(0L, 0L);

    public static final Type<QioLinkPacket> TYPE = ModNetwork.type("qio_link");
    public static final StreamCodec<RegistryFriendlyByteBuf, QioLinkPacket> CODEC =
            StreamCodec.ofMember(QioLinkPacket::encode, QioLinkPacket::decode);

    public static QioLinkPacket simple(int action) {
        return new QioLinkPacket(action, "", 0, NO_UUID);
    }

    public static QioLinkPacket set(String name, int mode, UUID owner) {
        return new QioLinkPacket(SET, name, mode, owner);
    }

    /** A custom QioLinked button press; {@code id} is the button id. */
    public static QioLinkPacket custom(int id) {
        return new QioLinkPacket(CUSTOM, "", id, NO_UUID);
    }

    @Override
    public Type<QioLinkPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(action);
        // The 64-character cap must match readUtf(64) in decode. writeUtf throws if the name is
        // longer, and the reader rejects anything longer.
        buf.writeUtf(name, 64);
        buf.writeVarInt(mode);
        buf.writeUUID(owner);
    }

    public static QioLinkPacket decode(RegistryFriendlyByteBuf buf) {
        return new QioLinkPacket(buf.readVarInt(), buf.readUtf(64), buf.readVarInt(), buf.readUUID());
    }

    public void handle(IPayloadContext context) {
        // Only a server player whose open container is a still-valid QioLinkedMenu gets past this
        // check; anything else is dropped silently.
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof QioLinkedMenu menu)
                || !player.containerMenu.stillValid(player)) {
            return;
        }
        QioLinked target = menu.qioTarget();
        // REFRESH is allowed through without a target because it only sends frequencies to the
        // player. Every other action dereferences target.
        if (target == null && action != REFRESH) {
            return;
        }
        switch (action) {
            case SET -> {
                SecurityMode[] modes = SecurityMode.values();
                // mode indexes SecurityMode.values(), so a value such as -1 or modes.length is
                // ignored. qioChanged runs only when set reports success.
                if (mode >= 0 && mode < modes.length && target.qioLink().set(player, name, modes[mode], owner)) {
                    target.qioChanged();
                }
            }
            case CLEAR -> {
                target.qioLink().clear();
                target.qioChanged();
            }
            case REFRESH -> QioLink.sendFrequencies(player);
            case CUSTOM -> target.qioAction(player, mode);
            default -> {
            }
        }
    }
}
