package com.galtafen.mod.ship;

import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.entity.CockpitSeatEntity;
import com.galtafen.mod.worldgen.ModDimensions;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityMountEvent;

/**
 * Cockpit seat dismount rules: a sneaking rider is kept in the seat unless the
 * dismount goes through {@link #leave}, and a ship with a crew-locked cockpit
 * refuses even that.
 */
@EventBusSubscriber(modid = "galtafen")
public final class ShipEvents {

    /** Set while {@link #leave} performs the dismount, so it is not cancelled. */
    private static boolean leaving;

    private ShipEvents() {}

    /**
     * Dismount {@code player} from its cockpit seat as a deliberate leave, unless a
     * cockpit on the ship is crew-locked, in which case the player is told so.
     */
    public static void leave(ServerPlayer player) {
        if (player.getVehicle() instanceof CockpitSeatEntity seat) {
            if (crewLocked(seat)) {
                player.displayClientMessage(Component.translatable("message.galtafen.pulse.leave"), true);
                return;
            }
            // The flag is raised only around stopRiding, because the dismount event that call
            // fires reaches onMount and must not be cancelled there. The finally block clears the
            // flag even if stopRiding throws; a stuck flag would let every later sneak dismount
            // through.
            leaving = true;
            try {
                player.stopRiding();
            } finally {
                leaving = false;
            }
        }
    }

    /**
     * Whether the ship containing the seat's cockpit position has a crew-locked
     * cockpit among its block entities.
     */
    private static boolean crewLocked(CockpitSeatEntity seat) {
        // If no ship contains the cockpit position, nothing counts as crew-locked and the leave
        // goes ahead.
        SubLevel ship = Sable.HELPER.getContaining(seat.level(), seat.cockpitPos());
        if (ship != null) {
            // Any crew-locked cockpit on the ship blocks the leave, not just the cockpit this seat
            // belongs to.
            for (BlockEntitySubLevelActor be : ship.getPlot().getBlockEntityActors()) {
                if (be instanceof CockpitBlockEntity cockpit && cockpit.crewLocked()) {
                    return true;
                }
            }
        }
        return false;
    }

    // --- seat dismounts -----------------------------------------------------------

    @SubscribeEvent
    public static void onMount(EntityMountEvent event) {
        if (!event.isDismounting() || event.getLevel().isClientSide()) {
            return;
        }
        // Dismounts from removed seats, and those made while PilotPersistence or ShipTransfer
        // report activity, are never cancelled and never change the flight mode.
        if (!(event.getEntityBeingMounted() instanceof CockpitSeatEntity seat)
                || seat.isRemoved() || PilotPersistence.isLeaving() || ShipTransfer.isMoving()) {
            return;
        }
        if (!(event.getEntityMounting() instanceof Player rider)) {
            return;
        }

        // A living, sneaking rider stays seated; only leave() dismounts it.
        if (!leaving && rider.isAlive() && rider.isShiftKeyDown()) {
            event.setCanceled(true);
            return;
        }

        // Outside space, a ship left in thrust falls back to hover.
        if (seat.level().getBlockEntity(seat.cockpitPos()) instanceof CockpitBlockEntity cockpit
                && cockpit.mode() == ShipMode.THRUST && !ModDimensions.isSpace(seat.level())) {
            cockpit.setMode(ShipMode.HOVER);
        }
    }
}
