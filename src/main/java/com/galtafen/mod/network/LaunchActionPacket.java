/*
 * Handles Launch Controller actions sent by the client. handle first checks that the sender is a
 * server player whose open menu is a still-valid LaunchControllerMenu. It then switches on the
 * action code, passing target and text to that menu's block entity, the menu itself or the
 * player's asteroid hub. Results that come back as messages are shown to the player.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.asteroid.AsteroidHub;
import com.galtafen.mod.asteroid.AsteroidMining;
import com.galtafen.mod.asteroid.AsteroidSavedData;
import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.galtafen.mod.menu.LaunchControllerMenu;
import com.galtafen.mod.rocket.LaunchTargets;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: an action on the open Launch Controller. It is only applied while the player
 * still has a valid Launch Controller menu open; {@code target} is an index the server resolves
 * itself.
 */
public record LaunchActionPacket(int action, int target, String text) implements CustomPacketPayload {

    /**
     * Used for actions that carry no text; the empty string still goes on the wire.
     */
    public LaunchActionPacket(int action, int target) {
        this(action, target, "");
    }

    /**
     * The action codes are sent as plain ints, so these values are the contract between the client
     * that sends them and the switch in handle.
     */
    public static final int SELECT = 0;
    public static final int LAUNCH = 1;
    public static final int ABORT = 2;
    /** Toggle the controller's mode. */
    public static final int MODE = 3;
    /** Select an asteroid target by index. */
    public static final int ASTEROID_TARGET = 4;
    /** Select a hub on the open menu by index. */
    public static final int SELECT_HUB = 5;
    /** Rename a player hub (the new name rides in the packet). */
    public static final int RENAME = 6;

    public static final Type<LaunchActionPacket> TYPE = ModNetwork.type("launch_action");
    public static final StreamCodec<RegistryFriendlyByteBuf, LaunchActionPacket> CODEC = StreamCodec.ofMember(
            LaunchActionPacket::encode, LaunchActionPacket::decode);

    @Override
    public Type<LaunchActionPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(action);
        buf.writeVarInt(target);
        // The text is written with a 64-character limit, and decode reads it with the same limit.
        buf.writeUtf(text, 64);
    }

    public static LaunchActionPacket decode(RegistryFriendlyByteBuf buf) {
        return new LaunchActionPacket(buf.readVarInt(), buf.readVarInt(), buf.readUtf(64));
    }

    public void handle(IPayloadContext context) {
        // Any failed check drops the packet with no reply, so actions arriving after the menu was
        // closed or became invalid do nothing.
        if (!(context.player() instanceof ServerPlayer player)
                || !(player.containerMenu instanceof LaunchControllerMenu menu)
                || !menu.stillValid(player)) {
            return;
        }
        LaunchControllerBlockEntity controller = menu.getBlockEntity();
        switch (action) {
            // For SELECT, the index is turned into a launch target by LaunchTargets.byIndex; true
            // sends the returned message to the action bar rather than to chat.
            case SELECT -> player.displayClientMessage(
                    controller.selectTarget(player, LaunchTargets.byIndex(target)), true);
            case LAUNCH -> player.displayClientMessage(controller.launch(player), true);
            // ABORT is the only controller action here that returns no message to show.
            case ABORT -> controller.abort();
            case MODE -> player.displayClientMessage(controller.toggleMode(player), true);
            case ASTEROID_TARGET -> player.displayClientMessage(
                    controller.selectAsteroidTarget(player, target), true);
            // SELECT_HUB changes only the open menu's selection, not the block entity.
            case SELECT_HUB -> menu.selectHub(target);
            case RENAME -> {
                // The hub is looked up by the sender's own UUID and the sent index, so the index
                // picks only from that player's hubs.
                AsteroidHub hub = AsteroidSavedData.get(player.server).hub(player.getUUID(), target);
                if (hub != null) {
                    hub.rename(text);
                    // The player is synced only after a rename succeeds; an unknown index sends
                    // nothing.
                    AsteroidMining.sync(player);
                }
            }
            // Unknown action codes are ignored.
            default -> {
            }
        }
    }
}
