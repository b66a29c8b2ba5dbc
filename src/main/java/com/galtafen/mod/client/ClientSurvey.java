package com.galtafen.mod.client;

import com.galtafen.mod.research.ClientResearchData;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side geological survey state: the latest region scan, the overlay
 * ore selection, and whether that overlay is visible.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class ClientSurvey {
    private static ResourceKey<Level> dimension;
    private static ChunkPos region;
    private static Map<String, int[]> levels = Map.of();
    private static @Nullable String selected;
    private static boolean visible;

    private ClientSurvey() {}

    /** A new world starts without this one's surveys and research. */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
        ClientResearchData.clear();
    }

    /** Store a fresh scan. Clears the selection when the previously selected ore vanished. */
    public static void set(ResourceKey<Level> dim, ChunkPos center, Map<String, int[]> result) {
        dimension = dim;
        region = center;
        // Map.copyOf keeps an unmodifiable copy, and it rejects null keys or values.
        levels = Map.copyOf(result);
        if (selected != null && !levels.containsKey(selected)) {
            selected = null;
        }
        // Show the overlay whenever the scan found anything.
        visible = !levels.isEmpty();
    }

    public static boolean hasData() {
        return !levels.isEmpty();
    }

    public static Map<String, int[]> levels() {
        return levels;
    }

    public static @Nullable ResourceKey<Level> dimension() {
        return dimension;
    }

    public static @Nullable ChunkPos region() {
        return region;
    }

    /** null = show the best (max intensity) ore per cell. */
    public static @Nullable String selected() {
        return selected;
    }

    /** The displayed intensity for a cell: the selected ore's, or the max over all ores. */
    public static int level(int index) {
        if (selected != null) {
            return levels.get(selected)[index];
        }
        // Returns -1 when no ores were scanned. The index must be valid for every ore array.
        int best = -1;
        for (int[] ore : levels.values()) {
            best = Math.max(best, ore[index]);
        }
        return best;
    }

    /** Picking an ore always shows the overlay. */
    public static void select(@Nullable String ore) {
        selected = ore;
        visible = true;
    }

    public static boolean visible() {
        // Also needs scan data, so setVisible(true) before any scan still reports hidden.
        return visible && !levels.isEmpty();
    }

    public static void setVisible(boolean value) {
        visible = value;
    }

    public static void clear() {
        // Cleared state is null, which is why the dimension and region getters are @Nullable.
        dimension = null;
        region = null;
        levels = Map.of();
        selected = null;
        visible = false;
    }
}
