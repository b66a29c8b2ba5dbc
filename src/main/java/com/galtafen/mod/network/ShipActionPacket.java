/*
 * Applies edits from the terminal's ship tab on the server. The packet carries an action, a ship
 * id and at most 64 characters of text. handle runs only while the sender has a valid main
 * computer menu open. It records the sender's name in ShipRegistry, checks ownership for every
 * action except LIST, then applies the change. It then replies with a ShipListPacket holding the
 * sender's refreshed roster and a notice. LIST changes nothing and gets a null notice, so it
 * serves as a refresh.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.menu.MainComputerMenu;
import com.galtafen.mod.ship.ShipRegistry;
import com.galtafen.mod.ship.ShipRole;
import com.mojang.authlib.GameProfile;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: an edit from the terminal's SHIPS tab. */
public record ShipActionPacket(Action action, int id, String text) implements CustomPacketPayload {
    public static final Type<ShipActionPacket> TYPE = ModNetwork.type("ship_action");
    public static final StreamCodec<RegistryFriendlyByteBuf, ShipActionPacket> CODEC = StreamCodec.ofMember(
            (packet, buf) -> packet.encode(buf),
            buf -> decode(buf));
    private static final String KEY = "terminal.galtafen.ship.";

    public enum Action {
        LIST, RENAME, ADD_CREW, ADD_OFFICER, REMOVE_CREW, FORGET
    }

    /** Asks for the current roster without changing anything. */
    public static ShipActionPacket list() {
        // LIST never reads id or text, so they are sent as 0 and an empty string.
        return new ShipActionPacket(Action.LIST, 0, "");
    }

    @Override
    public Type<ShipActionPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeEnum(action);
        buf.writeVarInt(id);
        // The 64-character cap matches readUtf(64) in decode: longer text fails to encode here,
        // and longer incoming text fails to decode.
        buf.writeUtf(text, 64);
    }

    public static ShipActionPacket decode(RegistryFriendlyByteBuf buf) {
        return new ShipActionPacket(buf.readEnum(Action.class), buf.readVarInt(), buf.readUtf(64));
    }

    public void handle(IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof MainComputerMenu menu)
                || !menu.stillValid(player)) {
            return;
        }
        ShipRegistry registry = ShipRegistry.get(player.server);
        // The sender's profile name is stored on each handled packet, LIST included, before any
        // ownership check.
        registry.rememberName(player.getUUID(), player.getGameProfile().getName());

        Component notice = null;
        // The code is derived from the id before the lookup, so the not-owner notice can name the
        // ship even when no entry has that id.
        String code = ShipRegistry.code(id);

        // Ownership is checked on the entry itself, so a forged packet
        // naming someone else's starship fails here.
        ShipRegistry.Entry entry = action == Action.LIST ? null : registry.find(id);
        if (action != Action.LIST && (entry == null || !entry.owner().equals(player.getUUID()))) {
            notice = Component.translatable("terminal.galtafen.ship.not_owner", code);
        } else {
            switch (action) {
                case RENAME -> {
                    // Text is trimmed before storing. If the result is empty, the notice shows the
                    // code in place of a name, so a rename to "  " reports the code twice.
                    registry.rename(id, player.getUUID(), text.trim());
                    notice = Component.translatable("terminal.galtafen.ship.renamed",
                            code, text.trim().isEmpty() ? code : text.trim());
                }
                case ADD_CREW, ADD_OFFICER, REMOVE_CREW -> {
                    // Removal is a role change to NONE. ADD_OFFICER maps to OFFICER, ADD_CREW to
                    // CREW, and REMOVE_CREW to NONE.
                    ShipRole role = action == Action.ADD_OFFICER ? ShipRole.OFFICER
                            : action == Action.ADD_CREW ? ShipRole.CREW : ShipRole.NONE;
                    String verb = role == ShipRole.OFFICER ? "officer_added" : "crew_added";
                    // Players are looked up by name in the server's profile cache.
                    Optional<GameProfile> profile = player.server.getProfileCache() == null
                            ? Optional.empty()
                            : player.server.getProfileCache().get(text.trim());
                    if (profile.isEmpty()) {
                        notice = Component.translatable("terminal.galtafen.ship.unknown_player", text.trim());
                    } else if (registry.setRole(id, player.getUUID(), profile.get().getId(),
                            profile.get().getName(), role)) {
                        notice = Component.translatable("terminal.galtafen.ship."
                                + (role == ShipRole.NONE ? "crew_removed" : verb),
                                profile.get().getName(), code);
                    } else {
                        // A refused change: the player already has the role,
                        // or was not aboard when being removed.
                        notice = Component.translatable("terminal.galtafen.ship."
                                + (role == ShipRole.NONE ? "crew_missing"
                                : role == ShipRole.OFFICER ? "officer_exists" : "crew_exists"),
                                profile.get().getName(), code);
                    }
                }
                case FORGET -> {
                    registry.forget(id, player.getUUID());
                    notice = Component.translatable("terminal.galtafen.ship.forgotten", code);
                }
                // LIST reaches here: nothing changes and the notice stays null.
                default -> {}
            }
        }

        // The reply is sent after failures too, so the client always gets the current list.
        // describe is given the overworld's game time.
        ModNetwork.sendTo(player, new ShipListPacket(
                registry.describe(player.getUUID(), player.server.overworld().getGameTime()), notice));
    }
}
