package com.galtafen.mod.research;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side cache of the research state: definitions, completed/unlocked
 * ids, archive entries, satellites, ready ids and the running id, plus the
 * pending research notices.
 */
public final class ClientResearchData {

    private static Map<ResourceLocation, Research> researches = Map.of();
    private static Set<ResourceLocation> completed = Set.of();
    private static Set<ResourceLocation> unlocked = Set.of();
    private static Set<ResourceLocation> archive = Set.of();
    private static Set<ResourceLocation> archiveRead = Set.of();
    private static Set<ResourceLocation> satellites = Set.of();
    private static Set<ResourceLocation> ready = Set.of();
    private static ResourceLocation running;
    /** Recherches bouclées pendant une absence, en attente d'être relevées. */
    private static final List<ResourceLocation> completedWhileAway = new ArrayList<>();
    private static final List<String> notices = new ArrayList<>();
    /**
     * Listeners are never removed. They run on the calling thread, in the order they were added.
     */
    private static final List<Runnable> LISTENERS = new ArrayList<>();

    private ClientResearchData() {
    }

    /** Appelé à chaque remplacement des définitions ou des données du joueur. */
    public static void addListener(Runnable listener) {
        LISTENERS.add(listener);
    }

    /** Replaces the research definitions. */
    public static void setResearches(Map<ResourceLocation, Research> defs) {
        researches = Map.copyOf(defs);
        // Listeners run only after the field is replaced, so they read the new definitions.
        LISTENERS.forEach(Runnable::run);
    }

    /** Replaces the per-player data. */
    public static void setPlayerData(Set<ResourceLocation> ids, Set<ResourceLocation> unlockedIds,
                                     Set<ResourceLocation> archiveIds, Set<ResourceLocation> read,
                                     Set<ResourceLocation> satelliteIds,
                                     Set<ResourceLocation> readyIds, @Nullable ResourceLocation runningId) {
        // Set.copyOf throws on a null element. Each set is an immutable snapshot, so later changes
        // by the caller do not leak in.
        completed = Set.copyOf(ids);
        unlocked = Set.copyOf(unlockedIds);
        archive = Set.copyOf(archiveIds);
        archiveRead = Set.copyOf(read);
        satellites = Set.copyOf(satelliteIds);
        ready = Set.copyOf(readyIds);
        running = runningId;
        // Runs after every field, including running, is set, so a listener never sees a mix of old
        // and new player data.
        LISTENERS.forEach(Runnable::run);
    }

    public static boolean isRunning(ResourceLocation research) {
        // The argument must be non-null. Calling equals on it keeps this false while no research
        // is running.
        return research.equals(running);
    }

    public static boolean isReady(ResourceLocation research) {
        return ready.contains(research);
    }

    /** Recherches marquées prêtes. */
    public static Set<ResourceLocation> ready() {
        return ready;
    }

    /** Satellite présent pour la clé donnée. */
    public static boolean hasSatellite(ResourceLocation kindLevel) {
        return satellites.contains(kindLevel);
    }

    public static boolean isUnlocked(ResourceLocation id) {
        return unlocked.contains(id);
    }

    /** Entrées d'Archive débloquées, triées par identifiant. */
    public static List<ResourceLocation> archive() {
        // A fresh copy that the caller may modify. The sort is on the string form, so namespace
        // orders first: "a:z" comes before "b:a".
        java.util.List<ResourceLocation> entries = new java.util.ArrayList<>(archive);
        entries.sort(java.util.Comparator.comparing(ResourceLocation::toString));
        return entries;
    }

    /** Entrée d'Archive déjà lue par le joueur. */
    public static boolean isArchiveRead(ResourceLocation id) {
        return archiveRead.contains(id);
    }

    /** Enregistre une recherche bouclée pendant l'absence. */
    public static void addCompletedWhileAway(ResourceLocation id) {
        completedWhileAway.add(id);
    }

    /** Renvoie les bouclages enregistrés puis les vide. */
    public static java.util.List<ResourceLocation> takeCompletedWhileAway() {
        // Copied before clearing, so the returned list is unaffected by the clear. List.copyOf
        // throws if a null id was ever added.
        java.util.List<ResourceLocation> taken = java.util.List.copyOf(completedWhileAway);
        completedWhileAway.clear();
        return taken;
    }

    public static void addNotice(String key) {
        notices.add(key);
    }

    /** The notices pushed since the last take, then empty. */
    public static List<String> takeNotices() {
        List<String> taken = List.copyOf(notices);
        notices.clear();
        return taken;
    }

    /** Clears the cached data and pending notices. */
    public static void clear() {
        researches = Map.of();
        completed = Set.of();
        unlocked = Set.of();
        archive = Set.of();
        archiveRead = Set.of();
        satellites = Set.of();
        ready = Set.of();
        running = null;
        completedWhileAway.clear();
        notices.clear();
    }

    public static Research get(ResourceLocation id) {
        // Returns null for an unknown id.
        return researches.get(id);
    }

    public static Collection<Research> all() {
        // Live view of an immutable map: read-only for callers.
        return researches.values();
    }

    public static boolean isCompleted(ResourceLocation id) {
        return completed.contains(id);
    }

    public static Set<ResourceLocation> completed() {
        return completed;
    }
}
