package com.galtafen.mod.megastructure;

import com.galtafen.mod.network.MegastructureSyncPacket;
import com.galtafen.mod.network.ModNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Megastructure progress.
 *
 * <p>A megastructure's stage is derived from {@code gameTime - launchedAt}, so it
 * advances with the overworld clock. Stage changes are announced to the owner and
 * synced to clients.
 */
@EventBusSubscriber(modid = "galtafen")
public final class Megastructures {

    /**
     * Used as the sentinel both for stages and for elapsed ticks.
     */
    public static final int NOT_LAUNCHED = -1;

    /** Ticks between stage checks. */
    private static final int CHECK_INTERVAL = 100;

    private Megastructures() {
    }

    public static long gameTime(MinecraftServer server) {
        // Every megastructure clock follows the overworld's time, whatever dimension the player is
        // in.
        return server.overworld().getGameTime();
    }

    /** Which stage a player's megastructure is at. */
    public static int stage(MinecraftServer server, UUID owner, Megastructure megastructure) {
        long elapsed = MegastructureSavedData.get(server).elapsed(owner, megastructure, gameTime(server));
        // Any negative elapsed means there is no entry, so no stage is computed.
        return elapsed < 0 ? NOT_LAUNCHED : megastructure.stageAt(elapsed);
    }

    public static boolean isLaunched(MinecraftServer server, UUID owner, Megastructure megastructure) {
        return MegastructureSavedData.get(server).isLaunched(owner, megastructure);
    }

    /**
     * Start a build and tell the owner.
     */
    public static void launch(MinecraftServer server, UUID owner, Megastructure megastructure) {
        MegastructureSavedData.get(server).launch(owner, megastructure, gameTime(server));
        ServerPlayer player = server.getPlayerList().getPlayer(owner);
        if (player != null) {
            player.sendSystemMessage(Component.translatable(
                    "message.galtafen.megastructure.arrived",
                    Component.translatable(megastructure.nameKey()),
                    Component.translatable(megastructure.body().nameKey())));
        }
        syncAll(server);
    }

    /** Back-date a player's megastructure to {@code stage}, or take it down if negative. */
    public static void setStage(ServerPlayer player, Megastructure megastructure, int stage) {
        MegastructureSavedData data = MegastructureSavedData.get(player.server);
        // A negative stage removes the entry entirely.
        if (stage < 0) {
            data.remove(player.getUUID(), megastructure);
        } else {
            // The stage is capped at stages(). Setting launchedAt back by ticksForStage lands
            // exactly on that stage: stage 2 of IO_FLUX_RING sets it 144,000 ticks back. Storing
            // the stage as announced keeps the tick check from announcing it again.
            int clamped = Math.min(stage, megastructure.stages());
            data.set(player.getUUID(), megastructure,
                    gameTime(player.server) - megastructure.ticksForStage(clamped), clamped);
        }
        syncAll(player.server);
    }

    public static boolean othersVisible(MinecraftServer server) {
        return MegastructureSavedData.get(server).othersVisible();
    }

    public static void setOthersVisible(MinecraftServer server, boolean visible) {
        MegastructureSavedData.get(server).setOthersVisible(visible);
        syncAll(server);
    }

    /** Push current progress to every connected player. */
    public static void syncAll(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            sync(player);
        }
    }

    /**
     * Mirror one player's view of megastructure progress.
     *
     * <p>stages: the player's own stages. shown: the highest stage of any player
     * when others are visible, otherwise the player's own. launched: the game time
     * of the player's own launch, so the client can derive progress between syncs.
     */
    public static void sync(ServerPlayer player) {
        MinecraftServer server = player.server;
        boolean others = othersVisible(server);
        Map<String, Integer> stages = new HashMap<>();
        Map<String, Integer> shown = new HashMap<>();
        Map<String, Long> launched = new HashMap<>();
        long time = gameTime(server);
        for (Megastructure megastructure : Megastructure.values()) {
            int stage = stage(server, player.getUUID(), megastructure);
            // Starts from the player's own stage. The loop below also covers the player's own
            // UUID, which cannot lower the result.
            int best = stage;
            if (others) {
                for (UUID owner : MegastructureSavedData.get(server).owners.keySet()) {
                    best = Math.max(best, stage(server, owner, megastructure));
                }
            }
            // Only launched megastructures are sent. The client treats absent ids as NOT_LAUNCHED.
            if (stage != NOT_LAUNCHED) {
                stages.put(megastructure.id(), stage);
                // Reconstruct the launch time from the server's clock.
                launched.put(megastructure.id(),
                        time - MegastructureSavedData.get(server).elapsed(player.getUUID(),
                                megastructure, time));
            }
            // The shown map may hold an entry even when the player has not launched, if another
            // owner has.
            if (best != NOT_LAUNCHED) {
                shown.put(megastructure.id(), best);
            }
        }
        // Launch times are sent as well so the client can work out progress between syncs.
        ModNetwork.sendTo(player, new MegastructureSyncPacket(stages, shown, launched));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        long time = gameTime(server);
        if (time % CHECK_INTERVAL != 0) {
            return;
        }
        MegastructureSavedData data = MegastructureSavedData.get(server);
        // An array so the lambdas below can set the flag.
        boolean[] advanced = { false };
        data.owners.forEach((owner, byOwner) -> byOwner.forEach((megastructure, entry) -> {
            // Several stages may pass between checks, for example after a time change. Only the
            // highest reached is announced.
            int stage = megastructure.stageAt(Math.max(0, time - entry.launchedAt));
            if (stage <= entry.announced) {
                return;
            }
            entry.announced = stage;
            // The entry was changed in place, so the save has to be marked dirty here.
            data.setDirty();
            advanced[0] = true;
            ServerPlayer player = server.getPlayerList().getPlayer(owner);
            if (player != null) {
                player.sendSystemMessage(Component.translatable(
                        "message.galtafen.megastructure.stage",
                        Component.translatable(megastructure.nameKey()),
                        stage, megastructure.stages()));
            }
        }));
        if (advanced[0]) {
            // Clients are resynced only when some stage advanced. Between syncs they derive
            // progress from the launch times.
            syncAll(server);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // A joining player gets the full state at once rather than waiting for the next stage
            // change.
            sync(player);
        }
    }
}
