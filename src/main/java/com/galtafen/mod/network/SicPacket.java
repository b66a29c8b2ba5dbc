package com.galtafen.mod.network;

import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.block.entity.ShipInformationCenterBlockEntity;
import com.galtafen.mod.entity.CockpitSeatEntity;
import com.galtafen.mod.ship.NavMode;
import com.galtafen.mod.ship.ShipTransfer;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * Client → server SIC interaction. Opening resolves the SIC on the ship of the
 * player's cockpit seat and answers with a {@link SicOpenPacket}; configuring,
 * engaging and aborting address the SIC by block position and require the player
 * to be seated at it or within reach of it.
 */
public record SicPacket(int action, BlockPos pos, String target, int mode)
        implements CustomPacketPayload {

    /**
     * Action codes as sent on the wire. OPEN is resolved from the player's seat; every other
     * action addresses a SIC by pos.
     */
    public static final int OPEN = 0;
    public static final int CONFIGURE = 1;
    public static final int ENGAGE = 2;
    public static final int ABORT = 3;

    /** Maximum distance at which a SIC can be addressed by position. */
    private static final double REACH = 64.0;

    public static final Type<SicPacket> TYPE = ModNetwork.type("sic");
    public static final StreamCodec<RegistryFriendlyByteBuf, SicPacket> CODEC = StreamCodec.ofMember(
            (msg, buf) -> msg.encode(buf),
            SicPacket::decode);

    /**
     * OPEN ignores pos, target and mode. The filler values are still sent because encode always
     * writes all four fields.
     */
    public static SicPacket open() { return new SicPacket(OPEN, BlockPos.ZERO, "", 0); }

    @Override
    public Type<SicPacket> type() { return TYPE; }

    /**
     * Field order here must match the read order in decode.
     */
    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(action);
        buf.writeBlockPos(pos);
        buf.writeUtf(target);
        buf.writeVarInt(mode);
    }

    public static SicPacket decode(RegistryFriendlyByteBuf buf) {
        return new SicPacket(buf.readVarInt(), buf.readBlockPos(), buf.readUtf(), buf.readVarInt());
    }

    public void handle(IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;

        if (action == OPEN) {
            ShipInformationCenterBlockEntity sic = seatedSic(player);
            if (sic == null) {
                player.displayClientMessage(
                        Component.translatable("message.galtafen.sic.none"), true);
                return;
            }
            sic.touch(player.getUUID());
            ModNetwork.sendTo(player, new SicOpenPacket(sic.getBlockPos()));
            return;
        }

        // pos comes from the client. Only a SIC block entity that passes near() is acted on;
        // anything else is dropped without a reply.
        if (!player.level().isLoaded(pos)
                || !(player.level().getBlockEntity(pos) instanceof ShipInformationCenterBlockEntity sic)
                || !near(player, sic)) return;

        if (action == CONFIGURE) {
            // tryParse returns null for a malformed target, and configure receives that null as
            // is.
            sic.configure(ResourceLocation.tryParse(target), NavMode.byId(mode), player.getUUID());
            return;
        }

        // ENGAGE / ABORT are delegated to the cockpit of the ship carrying the SIC.
        SubLevel subLevel = Sable.HELPER.getContaining(sic);
        // A SIC that is not on a server sub-level has no cockpit and gets the no_cockpit notice.
        CockpitBlockEntity cockpit = subLevel instanceof ServerSubLevel server
                ? ShipTransfer.cockpit(server) : null;
        if (cockpit == null) {
            reply(player, Component.translatable("message.galtafen.sic.issue.no_cockpit"));
            return;
        }
        // Pilot permission is checked before both engage and abort. A non-null component is the
        // refusal shown to the player.
        Component denied = cockpit.pilotDenied(player);
        if (denied != null) {
            reply(player, denied);
            return;
        }
        Component message = action == ENGAGE ? cockpit.engage(player, sic) : cockpit.abortNav();
        // A null result means there is nothing to report.
        if (message != null) reply(player, message);
    }

    private static void reply(ServerPlayer player, Component message) {
        ModNetwork.sendTo(player, new SicNoticePacket(message));
    }

    /** True if the player is seated at this SIC's ship or within reach of it. */
    private static boolean near(ServerPlayer player, ShipInformationCenterBlockEntity sic) {
        // Being seated at this SIC's ship counts as near at any distance.
        if (sic == seatedSic(player)) return true;
        Level level = player.level();
        // Squared distance is compared with REACH squared (64 * 64 = 4096), so no square root is
        // taken. Exactly 64 blocks is out of reach.
        double dist2 = Sable.HELPER.distanceSquaredWithSubLevels(
                level, player.position(), sic.getBlockPos().getCenter());
        return dist2 < REACH * REACH;
    }

    /** The SIC on the sub-level containing the player's seat cockpit, or null. */
    @Nullable
    private static ShipInformationCenterBlockEntity seatedSic(ServerPlayer player) {
        if (!(player.getVehicle() instanceof CockpitSeatEntity seat)) return null;
        SubLevel sub = Sable.HELPER.getContaining(player.level(), seat.cockpitPos());
        if (sub == null) return null;
        // Returns the first SIC among the plot's block-entity actors. With several SICs on one
        // ship, the choice follows the actor iteration order.
        for (BlockEntitySubLevelActor actor : sub.getPlot().getBlockEntityActors()) {
            if (actor instanceof ShipInformationCenterBlockEntity found) return found;
        }
        return null;
    }
}
