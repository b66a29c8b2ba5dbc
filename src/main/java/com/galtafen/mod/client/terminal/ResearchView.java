package com.galtafen.mod.client.terminal;

import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.SatelliteType;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.RecipeReward;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchCircuits;
import com.galtafen.mod.research.ResearchReward;
import com.galtafen.mod.research.ResearchTier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Research rules shared by the terminal's research list and detail window. */
public final class ResearchView {
    /** A research's state as the terminal sees it. */
    public enum Status {
        /**
         * Each state carries the ARGB color used to draw it.
         */
        COMPLETE(0xFF33FF66),
        READY(0xFF5CE1E6),
        IN_PROGRESS(0xFFFFD166),
        AVAILABLE(0xFFB8FFC8),
        TIER_TOO_LOW(0xFFFF9955),
        LOCKED(0xFF2E6B3A);

        public final int color;

        Status(int color) {
            this.color = color;
        }

        /**
         * Lower-cased enum name, e.g. TIER_TOO_LOW →
         * "terminal.galtafen.status_tag.tier_too_low".
         */
        public String translationKey() {
            // Locale.ROOT keeps lower-casing independent of the player's default locale.
            return "terminal.galtafen.status_tag." + name().toLowerCase(Locale.ROOT);
        }
    }

    private ResearchView() {
    }

    public static Status status(Research research, @Nullable ResearchTier installed, MainComputerBlockEntity computer) {
        // Takes the running research and owner from the computer block entity.
        return status(research, installed, computer.getResearch(), isMine(computer));
    }

    public static Status status(Research research, @Nullable ResearchTier installed, @Nullable ResourceLocation running,
            boolean mine) {
        // The order decides ties: a completed entry that is also the running one reports COMPLETE.
        // IN_PROGRESS applies only when the running research is on the local player's own
        // computer; a null running id never matches.
        if (ClientResearchData.isCompleted(research.id())) {
            return Status.COMPLETE;
        }
        if (ClientResearchData.isReady(research.id())) {
            return Status.READY;
        }
        if (research.id().equals(running) && mine) {
            return Status.IN_PROGRESS;
        }
        // Locked is tested before tier, so a locked entry never reports TIER_TOO_LOW.
        if (!ClientResearchData.isUnlocked(research.id())) {
            return Status.LOCKED;
        }
        // With no tier installed, every entry reaching this check is TIER_TOO_LOW.
        if (installed == null || !installed.covers(ResearchCircuits.requiredTier(research))) {
            return Status.TIER_TOO_LOW;
        }
        return Status.AVAILABLE;
    }

    public static boolean isMine(MainComputerBlockEntity computer) {
        return isMine(computer.getOwner());
    }

    public static boolean isMine(@Nullable UUID owner) {
        Minecraft minecraft = Minecraft.getInstance();
        // False when there is no local player or the owner is null.
        return minecraft.player != null && minecraft.player.getUUID().equals(owner);
    }

    /** Local research catalog without bodies, ordered by tier, then kind and prerequisite distance. */
    public static List<Research> sorted() {
        // Copied into an ArrayList because Stream.toList is unmodifiable and the list is sorted in
        // place.
        List<Research> list = new ArrayList<>(ClientResearchData.all().stream()
                .filter(research -> !Bodies.isBody(research.id()))
                .toList());
        // One cache serves every comparison in this sort, so each id's depth is computed once per
        // call.
        Map<ResourceLocation, Integer> depths = new HashMap<>();
        // Order by tier, then entries that unlock no circuit before those that do (false sorts
        // first), then by shallower prerequisite depth, and finally by id text so the order is
        // fully determined.
        list.sort(Comparator.comparing(Research::tier)
                .thenComparing(ResearchView::unlocksCircuit)
                .thenComparingInt(research -> depth(research.id(), depths, new HashSet<>()))
                .thenComparing(research -> research.id().toString()));
        return list;
    }

    private static boolean unlocksCircuit(Research research) {
        // True when any recipe reward's path ends in "_computing_circuit".
        return research.rewards().stream().anyMatch(reward ->
                reward instanceof RecipeReward recipe && recipe.recipe().getPath().endsWith("_computing_circuit"));
    }

    /**
     * Longest prerequisite chain below a research: with A requiring B and B requiring C, C is 0, B
     * is 1 and A is 2. Unknown ids count 0, and an id already on the current path returns 0, so a
     * cycle ends instead of recursing forever.
     */
    private static int depth(ResourceLocation id, Map<ResourceLocation, Integer> depths, Set<ResourceLocation> visiting) {
        Integer known = depths.get(id);
        if (known != null) {
            return known;
        }
        Research research = ClientResearchData.get(id);
        if (research == null || !visiting.add(id)) {
            return 0;
        }
        int depth = 0;
        for (ResourceLocation required : research.requires()) {
            depth = Math.max(depth, depth(required, depths, visiting) + 1);
        }
        // Leaving the path here lets a prerequisite shared by two branches be computed again
        // without being mistaken for a cycle.
        visiting.remove(id);
        depths.put(id, depth);
        return depth;
    }

    /**
     * Research the terminal shows: completed or ready entries always, any other
     * only when its tier is visible and it is not quantum research.
     */
    public static List<Research> visible(@Nullable ResearchTier installed, MainComputerBlockEntity computer) {
        List<Research> list = new ArrayList<>();
        for (Research research : sorted()) {
            Status status = status(research, installed, computer);
            if (!shown(research, status)) {
                continue;
            }
            // COMPLETE and READY entries skip the tier and quantum test.
            if (status != Status.COMPLETE && status != Status.READY
                    && (!tierVisible(research, installed) || ResearchCircuits.isQuantum(research))) {
                continue;
            }
            list.add(research);
        }
        return list;
    }

    /**
     * Research-list contents: completed or ready entries always, any other
     * only when its tier is visible and it is not quantum research.
     */
    public static List<Research> listed(@Nullable ResearchTier installed, MainComputerBlockEntity computer) {
        List<Research> list = new ArrayList<>();
        for (Research research : sorted()) {
            Status status = status(research, installed, computer);
            // Since && binds tighter than ||, the tier and quantum test only drops entries that
            // are neither COMPLETE nor READY, the same rule visible applies.
            if (!shown(research, status) || (!tierVisible(research, installed) || ResearchCircuits.isQuantum(research))
                    && status != Status.COMPLETE && status != Status.READY) {
                continue;
            }
            list.add(research);
        }
        return list;
    }

    private static boolean tierVisible(Research research, @Nullable ResearchTier installed) {
        // TIER_0 research stays visible even with no tier installed.
        return research.tier() == ResearchTier.TIER_0
                || installed != null && installed.covers(research.tier());
    }

    /** Stealth (advancement-gated) research: invisible while it is locked. */
    public static boolean hidden(Research research) {
        return research.advancement().isPresent();
    }

    /** Whether this research may appear in the terminal's catalog list. */
    public static boolean shown(Research research, Status status) {
        // Only locked, advancement-gated research is dropped; it appears once unlocked.
        return status != Status.LOCKED || !hidden(research);
    }

    /** Comma-joined names of the remaining prerequisites — research and satellites. */
    public static String missing(Research research) {
        // Lists incomplete prerequisites by display name, or by short id when unknown locally,
        // then missing satellites. The result is empty when everything is met.
        List<String> names = new ArrayList<>();
        for (ResourceLocation required : research.requires()) {
            if (!ClientResearchData.isCompleted(required)) {
                Research prerequisite = ClientResearchData.get(required);
                names.add(prerequisite != null ? name(prerequisite) : shortId(required));
            }
        }
        for (ResourceLocation satellite : research.satellites()) {
            if (!ClientResearchData.hasSatellite(satellite)) {
                names.add(SatelliteType.describe(satellite).getString());
            }
        }
        return String.join(", ", names);
    }

    /** A research's display name — scrambled while encrypted research is incomplete. */
    public static String name(Research research) {
        return hide(research, I18n.get(research.nameKey()));
    }

    /** A research's description — scrambled while encrypted research is incomplete. */
    public static String description(Research research) {
        return hide(research, I18n.get(research.descriptionKey()));
    }

    private static String hide(Research research, String plain) {
        return research.encrypted() && !ClientResearchData.isCompleted(research.id()) ? "§k" + plain + "§r" : plain;
    }

    public static List<ItemStack> unlockedItems(Research research) {
        List<ItemStack> items = new ArrayList<>();
        Minecraft minecraft = Minecraft.getInstance();
        // Empty without a level, and for encrypted research until it is completed, so such entries
        // show no items.
        if (minecraft.level == null || research.encrypted() && !ClientResearchData.isCompleted(research.id())) {
            return items;
        }
        // Deduplicated by Item, so two recipes with the same output show one stack, normalized to
        // count 1.
        Set<Item> seen = new HashSet<>();
        for (ResearchReward reward : research.rewards()) {
            if (!(reward instanceof RecipeReward recipeReward)) {
                continue;
            }
            // Recipe ids missing from the recipe manager are skipped.
            minecraft.level.getRecipeManager().byKey(recipeReward.recipe()).ifPresent(recipe -> {
                ItemStack result = recipe.value().getResultItem(minecraft.level.registryAccess());
                if (!result.isEmpty() && seen.add(result.getItem())) {
                    items.add(result.copyWithCount(1));
                }
            });
        }
        return items;
    }

    /** Drops the mod namespace — {@code galtafen:} is never shown. */
    public static String shortId(ResourceLocation id) {
        // "galtafen:foo" becomes "foo", while "minecraft:stone" is kept whole.
        return id.getNamespace().equals("galtafen") ? id.getPath() : id.toString();
    }

    /**
     * The reverse of shortId: "foo" parses as galtafen:foo, and "minecraft:stone" stays as given.
     */
    @Nullable
    public static ResourceLocation parseId(String text) {
        // Text without a colon is taken as an galtafen id. tryParse gives null when the id
        // is invalid.
        return ResourceLocation.tryParse(text.contains(":") ? text : "galtafen:" + text);
    }
}
