/*
 * Handles Remote Terminal requests on the server, and only for a sender holding a Remote Terminal
 * in either hand. OPEN_COMPUTER resolves the network linked on the held item and opens its
 * computer, or tells the player it is unlinked. Every other action first records the player's name
 * in the ShipRegistry, runs a recall or cancel if asked, and always answers with a ShipListPacket.
 * That packet holds the player's ship description plus an optional message.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.menu.RemoteTerminal;
import com.galtafen.mod.ship.ShipRecall;
import com.galtafen.mod.ship.ShipRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: Remote Terminal actions (open the linked computer, list, recall or cancel ships). */
public record RemoteTerminalPacket(Action action, int id, BlockPos pos, boolean here, boolean exactY)
        implements CustomPacketPayload {

    public static final Type<RemoteTerminalPacket> TYPE = ModNetwork.type("remote_terminal");
    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteTerminalPacket> CODEC =
            StreamCodec.ofMember(RemoteTerminalPacket::encode, RemoteTerminalPacket::decode);

    public enum Action { OPEN_COMPUTER, LIST, RECALL, CANCEL }

    /**
     * Sets here to true, so a RECALL built this way passes null to ShipRecall.start instead of
     * pos; the BlockPos.ZERO filler is never used as a destination.
     */
    public static RemoteTerminalPacket of(Action action, int id) {
        return new RemoteTerminalPacket(action, id, BlockPos.ZERO, true, false);
    }

    @Override
    public Type<RemoteTerminalPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // writeEnum sends the constant's ordinal, so reordering Action changes what existing
        // clients' bytes mean.
        buf.writeEnum(action);
        buf.writeVarInt(id);
        buf.writeBlockPos(pos);
        buf.writeBoolean(here);
        buf.writeBoolean(exactY);
    }

    public static RemoteTerminalPacket decode(RegistryFriendlyByteBuf buf) {
        return new RemoteTerminalPacket(buf.readEnum(Action.class), buf.readVarInt(), buf.readBlockPos(), buf.readBoolean(), buf.readBoolean());
    }

    public void handle(IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player) || held(player).isEmpty()) {
            return;
        }
        if (action == Action.OPEN_COMPUTER) {
            // Resolves the bound network and opens its computer; an unresolved link tells the player.
            ItemStack terminal = held(player);
            GlobalPos link = RemoteTerminal.network(player,
                    terminal.get(ModDataComponents.REMOTE_LINK.get()));
            if (link == null) {
                player.displayClientMessage(Component.translatable("message.galtafen.remote_terminal.unlinked"), true);
            } else {
                // Writes the link that network resolved back into the item's REMOTE_LINK component
                // before opening, so the item stores the resolved value.
                terminal.set(ModDataComponents.REMOTE_LINK.get(), link);
                RemoteTerminal.open(player, link);
            }
            return;
        }
        // Reached for LIST, RECALL and CANCEL alike; remembering the name here keeps it current
        // before the registry builds the description.
        ShipRegistry registry = ShipRegistry.get(player.server);
        registry.rememberName(player.getUUID(), player.getGameProfile().getName());
        // LIST falls into default and gets a null message, so its reply carries the ship list
        // alone.
        Component message = switch (action) {
            case CANCEL -> ShipRecall.cancel(player, id);
            case RECALL -> ShipRecall.start(player, id, here ? null : pos, exactY);
            default -> null;
        };
        // Overworld game time is the clock for the description, so the reply uses one time base
        // whatever dimension the player is in.
        ModNetwork.sendTo(player, new ShipListPacket(
                registry.describe(player.getUUID(), player.server.overworld().getGameTime()), message));
    }

    /**
     * Checks the hands in InteractionHand.values() order, main hand first, so that hand wins when
     * both hold a terminal. ItemStack.EMPTY means neither does, which the isEmpty check in handle
     * relies on.
     */
    private static ItemStack held(ServerPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.getItemInHand(hand).is(ModItems.REMOTE_TERMINAL.get())) {
                return player.getItemInHand(hand);
            }
        }
        return ItemStack.EMPTY;
    }
}
