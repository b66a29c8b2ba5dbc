/*
 * Carries every client request for an open Fabrication Unit in one payload: action picks the
 * operation and the other fields carry its arguments. The factory methods fill the fields an
 * action does not use with fixed values, so encode always has a value to write. On the server,
 * handle checks the sender, the open menu and ownership, then dispatches on action to the unit's
 * block entity. CRAFTABLE and MACHINES answer by sending a reply packet to the same player.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.block.entity.FabricationUnitBlockEntity;
import com.galtafen.mod.menu.FabricationUnitMenu;

import java.util.UUID;

import mekanism.api.security.SecurityMode;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server request for the Fabrication Unit (one packet, an {@code action}
 * discriminator). {@code crafts} carries the action's numeric argument
 * (a craft count, a queue index, a frequency mode ordinal, an overclock value or a flag).
 */
public record FabricationActionPacket(int action, ResourceLocation recipe, int crafts,
                                      int overclock, String name, UUID uuid)
        implements CustomPacketPayload {

    /**
     * Action codes matched by handle's switch. Client and server must agree on each number, and
     * any unknown code falls through to the empty default.
     */
    public static final int PLAN = 0;
    public static final int START = 1;
    public static final int CANCEL = 2;
    public static final int REMOVE_QUEUED = 3;
    public static final int SET_FREQUENCY = 4;
    public static final int CLEAR_FREQUENCY = 5;
    public static final int REFRESH = 6;
    public static final int REDSTONE = 7;
    public static final int CRAFTABLE = 8;
    public static final int OVERCLOCK = 9;
    public static final int MACHINES = 10;

    private static final ResourceLocation NONE = ResourceLocation.withDefaultNamespace("none");
    private static final UUID NO_UUID = new UUID(0L, 0L);

    /**
     * For actions whose handle branch reads no arguments, such as CANCEL, CLEAR_FREQUENCY,
     * REFRESH, CRAFTABLE or MACHINES.
     */
    public static FabricationActionPacket simple(int action) {
        return new FabricationActionPacket(action, NONE, 0, 0, "", NO_UUID);
    }

    public static FabricationActionPacket recipe(int action, ResourceLocation recipe, int crafts, int overclock) {
        return new FabricationActionPacket(action, recipe, crafts, overclock, "", NO_UUID);
    }

    /**
     * The index travels in the crafts field. handle reads it as the queue index for REMOVE_QUEUED
     * and as the value for OVERCLOCK or REDSTONE.
     */
    public static FabricationActionPacket index(int action, int index) {
        return new FabricationActionPacket(action, NONE, index, 0, "", NO_UUID);
    }

    /** {@code SET_FREQUENCY}: {@code mode} is the Mekanism {@code SecurityMode} ordinal. */
    public static FabricationActionPacket frequency(String name, int mode, UUID owner) {
        return new FabricationActionPacket(SET_FREQUENCY, NONE, mode, 0, name, owner);
    }

    public static final Type<FabricationActionPacket> TYPE = ModNetwork.type("fabrication_action");

    public static final StreamCodec<RegistryFriendlyByteBuf, FabricationActionPacket> CODEC = StreamCodec.ofMember(
            (p, buf) -> p.encode(buf),
            FabricationActionPacket::decode
    );

    @Override
    public Type<FabricationActionPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // decode must read the fields in exactly this order. A VarInt takes 1 byte for 0..127 but
        // 5 bytes for a negative value.
        buf.writeVarInt(action);
        buf.writeResourceLocation(recipe);
        buf.writeVarInt(crafts);
        buf.writeVarInt(overclock);
        // writeUtf and readUtf both cap the name at 64 characters, so the two limits must change
        // together.
        buf.writeUtf(name, 64);
        buf.writeUUID(uuid);
    }

    public static FabricationActionPacket decode(RegistryFriendlyByteBuf buf) {
        return new FabricationActionPacket(
                buf.readVarInt(),
                buf.readResourceLocation(),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readUtf(64),
                buf.readUUID()
        );
    }

    public void handle(IPayloadContext ctx) {
        // Only a server-side player can act; anything else is dropped silently.
        if (!(ctx.player() instanceof ServerPlayer player)) {
            return;
        }
        // The request must target the menu the player has open, and that menu must still be valid,
        // so a packet arriving after the screen closes does nothing.
        if (!(player.containerMenu instanceof FabricationUnitMenu menu) || !menu.stillValid(player)) {
            return;
        }
        FabricationUnitBlockEntity unit = menu.getBlockEntity();
        // Only the unit's owner may change it; anyone else gets no response.
        if (!unit.isOwner(player)) {
            return;
        }
        switch (action) {
            case PLAN -> unit.sendPlan(player, recipe, crafts, overclock);
            case START -> unit.enqueue(player, recipe, crafts, overclock);
            case CANCEL -> unit.cancelCurrent();
            case REMOVE_QUEUED -> unit.removeQueued(crafts);
            case SET_FREQUENCY -> {
                // crafts holds a SecurityMode ordinal. Values outside 0..length-1, such as -1, are
                // ignored rather than used as an index.
                SecurityMode[] modes = SecurityMode.values();
                if (crafts >= 0 && crafts < modes.length) {
                    unit.setFrequency(player, name, modes[crafts], uuid);
                }
            }
            case CLEAR_FREQUENCY -> unit.clearFrequency();
            case REFRESH -> unit.sendFrequencies(player);
            // Any nonzero argument becomes true: crafts 1 gives cycleRedstone(true), and 0 gives
            // false.
            case REDSTONE -> unit.cycleRedstone(crafts != 0);
            case CRAFTABLE -> ModNetwork.sendTo(player,
                    new FabricationCraftablePacket(unit.craftable()));
            case OVERCLOCK -> unit.setCurrentOverclock(crafts);
            case MACHINES -> ModNetwork.sendTo(player,
                    new FabricationMachinesPacket(unit.machineRows()));
            default -> {
            }
        }
    }
}
