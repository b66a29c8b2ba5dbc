package com.galtafen.mod.environment;

import com.galtafen.mod.network.GroundMapPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.worldgen.ModDimensions;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Streams a coarse top-down biome map around the player to the client.
 *
 * <p>The map covers 8192 blocks at 64 blocks per cell (128 x 128 cells).
 * Cells are sampled from the level's
 * {@link net.minecraft.world.level.biome.BiomeSource} rather than the
 * loaded chunks, off the server thread. The map centre snaps to a
 * 1024-block grid, so a new map is only sent when the player crosses into
 * another grid square.
 */
@EventBusSubscriber(modid = "galtafen")
public final class GroundMap {
    /**
     * SIZE × CELL = 8192 blocks per side.
     */
    public static final int SIZE = 128;
    public static final int CELL = 64;
    /** No map is sent while the player is below this height. */
    public static final double MIN_Y = 200;

    /** Grid the map centre snaps to. */
    private static final int RECENTER = 1024;

    /**
     * Last centre sent per player. It is read and written only on the server thread, because the
     * async result is handed back through the server executor.
     */
    private static final Map<UUID, Sent> SENT = new HashMap<>();

    private record Sent(ResourceKey<Level> dimension, int x, int z) {
    }

    private GroundMap() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs once per second.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) {
            return;
        }
        ServerLevel level = player.serverLevel();
        // Only overworld-like dimensions and the mod's planets get a map.
        if (!level.dimensionType().effectsLocation().equals(BuiltinDimensionTypes.OVERWORLD_EFFECTS)
                && level.dimension() != ModDimensions.MOON
                && level.dimension() != ModDimensions.MARS
                && level.dimension() != ModDimensions.VENUS
                && level.dimension() != ModDimensions.IO
                && level.dimension() != ModDimensions.ENCELADUS) {
            return;
        }
        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();
        // On a ship sub-level, the ship's logical position is used so the map follows the ship in
        // its parent world.
        SubLevel ship = Sable.HELPER.getTrackingOrVehicleSubLevel(player);
        if (ship != null) {
            x = ship.logicalPose().position().x();
            y = ship.logicalPose().position().y();
            z = ship.logicalPose().position().z();
        }
        if (y < MIN_Y) {
            return;
        }

        // Rounds to the nearest multiple of 1024. Examples: x = 1500 gives floorDiv(2012, 1024) ×
        // 1024 = 1024, and x = -600 gives -1 × 1024 = -1024.
        int cx = Math.floorDiv(Mth.floor(x) + RECENTER / 2, RECENTER) * RECENTER;
        int cz = Math.floorDiv(Mth.floor(z) + RECENTER / 2, RECENTER) * RECENTER;
        Sent sent = new Sent(level.dimension(), cx, cz);
        if (sent.equals(SENT.get(player.getUUID()))) {
            return;
        }
        // Recorded before sampling finishes, so later ticks in the same square do not start
        // another sample.
        SENT.put(player.getUUID(), sent);

        // The origin is the centre minus 4096 blocks, which is the map's west and north edge.
        int originX = cx - SIZE * CELL / 2;
        int originZ = cz - SIZE * CELL / 2;
        // The source and sampler are taken here on the server thread, then used on the background
        // executor.
        BiomeSource source = level.getChunkSource().getGenerator().getBiomeSource();
        Climate.Sampler sampler = level.getChunkSource().randomState().sampler();
        // Sampled at sea level, in 4-block quart units.
        int quartY = level.getSeaLevel() >> 2;
        CompletableFuture
                .supplyAsync(() -> sample(source, sampler, originX, originZ, quartY), Util.backgroundExecutor())
                .thenAcceptAsync(packet -> {
                    // Drop the result if the player moved on meanwhile.
                    if (sent.equals(SENT.get(player.getUUID())) && !player.hasDisconnected()) {
                        ModNetwork.sendTo(player, new GroundMapPacket(sent.dimension(), originX, originZ, CELL, SIZE,
                                packet.palette(), packet.cells()));
                    }
                }, level.getServer());
    }

    private record Sample(List<Holder<Biome>> palette, byte[] cells) {
    }

    /** Samples the biome grid into a palette and its byte cells. */
    private static Sample sample(BiomeSource source, Climate.Sampler sampler, int originX, int originZ, int quartY) {
        List<Holder<Biome>> palette = new ArrayList<>();
        Map<Holder<Biome>, Integer> index = new HashMap<>();
        byte[] cells = new byte[SIZE * SIZE];
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                // Example: cell j = 0 samples originX + 32.
                int bx = originX + j * CELL + CELL / 2; // sample cell centres
                int bz = originZ + i * CELL + CELL / 2;
                Holder<Biome> biome = source.getNoiseBiome(bx >> 2, quartY, bz >> 2, sampler);
                int id = index.computeIfAbsent(biome, b -> {
                    palette.add(b);
                    return palette.size() - 1;
                });
                // Palette indices past 255 are all stored as 255.
                cells[i * SIZE + j] = (byte) Math.min(id, 255);
            }
        }
        return new Sample(palette, cells);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SENT.remove(event.getEntity().getUUID());
    }

    /**
     * Clearing the entry forces a resend even if the new dimension's centre matches the old one.
     */
    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Resend for the new dimension immediately.
        SENT.remove(event.getEntity().getUUID());
    }
}
