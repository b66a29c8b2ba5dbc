package com.galtafen.mod.research;

import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.block.entity.QuantumComputerBlockEntity;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.ResearchCompletePacket;
import com.galtafen.mod.network.SyncPlayerResearchPacket;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Source of truth for player research state.
 *
 * <p>The {@link #ADVANCEMENT_CRITERION research completed criterion} is mirrored onto an advancement for
 * every completed research. The saved data is the authoritative store; the advancements are re-awarded
 * from it on login.</p>
 */
public final class ResearchHelper {

    /** The criterion id granted on every research advancement when the research completes. */
    public static final String ADVANCEMENT_CRITERION = "researched";

    /** How a research relates to what the player can do right now. */
    public enum Status {
        /** Already completed. */
        COMPLETE,
        /** Finished by the computer, waiting to be collected. */
        READY,
        /** Prerequisites met and the installed tier is high enough. */
        AVAILABLE,
        /** Prerequisites not met. */
        LOCKED,
        /** Prerequisites met, but the installed tier is not advanced enough. */
        TIER_TOO_LOW
    }

    private ResearchHelper() {}

    /**
     * Reads the shared saved data, so the answer is the same from every dimension.
     */
    public static boolean isCompleted(MinecraftServer server, UUID player, ResourceLocation research) {
        return ResearchSavedData.get(server).isCompleted(player, research);
    }

    /**
     * Whether the research's entry is kept from the player: it is
     * {@link Research#encrypted() encrypted} and not completed. Completed research always shows.
     */
    public static boolean hidden(ServerPlayer player, Research research) {
        return research.encrypted() && !isCompleted(player.server, player.getUUID(), research.id());
    }

    /** The name to show for a research: readable once known, obfuscated while encrypted and unfinished. */
    public static MutableComponent displayName(ServerPlayer player, Research research) {
        MutableComponent name = Component.translatable(research.nameKey());
        return hidden(player, research) ? name.withStyle(ChatFormatting.OBFUSCATED) : name;
    }

    /** Whether a recipe may be used by the player — un-researched recipes are always usable. */
    public static boolean canUseRecipe(MinecraftServer server, UUID player, ResourceLocation recipe) {
        ResourceLocation research = ResearchManager.researchForRecipe(recipe);
        // A null player is refused only for gated recipes. A recipe no research unlocks passes
        // even with no player.
        return research == null || (player != null && isCompleted(server, player, research));
    }

    /**
     * Checks run in a fixed order. COMPLETE wins over READY, and a READY research reports READY
     * even if a prerequisite was since revoked. A prerequisite, satellite or advancement that is
     * missing gives LOCKED before the tier is looked at.
     */
    public static Status getStatus(ServerPlayer player, Research research, ResearchTier installed) {
        ResearchSavedData data = ResearchSavedData.get(player.server);
        if (data.isCompleted(player.getUUID(), research.id())) return Status.COMPLETE;
        if (data.isReady(player.getUUID(), research.id())) return Status.READY;
        for (ResourceLocation required : research.requires())
            if (!data.isCompleted(player.getUUID(), required)) return Status.LOCKED;
        for (ResourceLocation body : research.satellites())
            if (!data.hasSatellite(player.getUUID(), body)) return Status.LOCKED;
        if (research.advancement().isPresent()) {
            AdvancementHolder holder = player.server.getAdvancements().get(research.advancement().get());
            // An advancement id with no loaded advancement counts as not done, so the research
            // stays LOCKED.
            if (holder == null || !player.getAdvancements().getOrStartProgress(holder).isDone()) return Status.LOCKED;
        }
        // A null installed tier gives TIER_TOO_LOW, never AVAILABLE.
        return installed != null && installed.covers(ResearchCircuits.requiredTier(research))
                ? Status.AVAILABLE : Status.TIER_TOO_LOW;
    }

    /** Completes a research and awards its criterion. Returns true if it was not already complete. */
    public static boolean complete(MinecraftServer server, UUID player, ResourceLocation research, boolean notify) {
        ResearchSavedData data = ResearchSavedData.get(server);
        // An already completed research changes nothing: no advancement, notice or sync.
        if (!data.complete(player, research)) return false;
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        if (online != null) {
            setAdvancement(online, research, true);
            if (notify) notify(online, research, false);
            sync(server, player);
        } else if (notify) {
            // An offline completion without notify queues nothing. The advancement is still
            // awarded by onLogin, which walks every completed research.
            data.addPending(player, research);
        }
        return true;
    }

    /** Whether a research is finished by the computer but not yet collected. */
    public static boolean isReady(MinecraftServer server, UUID player, ResourceLocation research) {
        return ResearchSavedData.get(server).isReady(player, research);
    }

    /**
     * Marks a research ready for collection. Online players receive a notice and a sync; offline players
     * get the notice on login.
     */
    public static void finish(MinecraftServer server, UUID player, ResourceLocation research) {
        ResearchSavedData data = ResearchSavedData.get(server);
        // A completed research is never marked ready. A research already ready returns here, so
        // its notice is not sent twice.
        if (data.isCompleted(player, research) || !data.setReady(player, research, true)) return;
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        if (online != null) {
            notify(online, research, false);
            sync(server, player);
        } else {
            data.addPending(player, research);
        }
    }

    /** Collects a ready research and completes it without a further notice. */
    public static boolean claim(MinecraftServer server, UUID player, ResourceLocation research) {
        if (!ResearchSavedData.get(server).setReady(player, research, false)) return false;
        // When the research was already complete, complete() does not sync, but the ready flag
        // just cleared still has to reach the client.
        if (!complete(server, player, research, false)) sync(server, player);
        return true;
    }

    /** Deploys or recalls a satellite for the player. */
    public static boolean setSatellite(MinecraftServer server, UUID player, ResourceLocation body, boolean deployed) {
        ResearchSavedData data = ResearchSavedData.get(server);
        boolean changed = deployed ? data.deploySatellite(player, body) : data.recallSatellite(player, body);
        if (changed) sync(server, player);
        return changed;
    }

    /** Revoking a completion revokes its criterion too, so the mirror never drifts from the data. */
    public static boolean revoke(MinecraftServer server, UUID player, ResourceLocation research) {
        boolean changed = ResearchSavedData.get(server).revoke(player, research);
        // The compound assignment evaluates both calls, so the ready flag is cleared even when the
        // completion was also removed.
        changed |= ResearchSavedData.get(server).setReady(player, research, false);
        if (changed) {
            ServerPlayer online = server.getPlayerList().getPlayer(player);
            // Only an online player's advancement is revoked here.
            if (online != null) setAdvancement(online, research, false);
            sync(server, player);
        }
        return changed;
    }

    /**
     * For example, mod:warp becomes mod:research/warp.
     */
    public static ResourceLocation advancementId(ResourceLocation research) {
        return ResourceLocation.fromNamespaceAndPath(research.getNamespace(), "research/" + research.getPath());
    }

    private static void setAdvancement(ServerPlayer player, ResourceLocation research, boolean granted) {
        AdvancementHolder holder = player.server.getAdvancements().get(advancementId(research));
        // A research with no matching advancement has no mirror, and this silently does nothing.
        if (holder == null) return;
        // Checking progress first keeps award and revoke from running when the state already
        // matches.
        boolean done = player.getAdvancements().getOrStartProgress(holder).isDone();
        if (granted && !done) player.getAdvancements().award(holder, ADVANCEMENT_CRITERION);
        else if (!granted && done) player.getAdvancements().revoke(holder, ADVANCEMENT_CRITERION);
    }

    private static void notify(ServerPlayer player, ResourceLocation research, boolean offline) {
        Research def = ResearchManager.get(research);
        // Falls back to the raw id when the definition is not loaded.
        Component name = def != null ? Component.translatable(def.nameKey()) : Component.literal(research.toString());
        player.sendSystemMessage(Component.translatable(offline
                ? "message.galtafen.research_complete_away" : "message.galtafen.research_complete", name)
                .withStyle(ChatFormatting.DARK_GREEN));
        ModNetwork.sendTo(player, new ResearchCompletePacket(research, offline));
    }

    /** Revives the mirror and delivers completions that happened while the player was away. */
    public static void onLogin(ServerPlayer player) {
        ResearchSavedData data = ResearchSavedData.get(player.server);
        // takePending clears the queue, so each away notice is shown once. Sync runs last so the
        // client sees the final state.
        for (ResourceLocation research : data.getCompleted(player.getUUID())) setAdvancement(player, research, true);
        for (Research research : ResearchManager.all())
            if (!data.isCompleted(player.getUUID(), research.id())) setAdvancement(player, research.id(), false);
        for (ResourceLocation research : data.takePending(player.getUUID())) notify(player, research, true);
        sync(player.server, player.getUUID());
    }

    /** Records an archive entry as read and resyncs the player if it is new. */
    public static void markArchiveRead(ServerPlayer player, ResourceLocation entry) {
        // getCompound and getList hand back empty tags when absent. Both are put back so the entry
        // is stored even on a first read.
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        ListTag read = persisted.getList(ARCHIVE_READ_KEY, Tag.TAG_STRING);
        StringTag id = StringTag.valueOf(entry.toString());
        // StringTag equality is by value, so a repeated entry is not added again and does not
        // trigger a sync.
        if (!read.contains(id)) {
            read.add(id);
            persisted.put(ARCHIVE_READ_KEY, read);
            player.getPersistentData().put("PlayerPersisted", persisted);
            sync(player.server, player.getUUID());
        }
    }

    private static final String ARCHIVE_READ_KEY = "galtafen_archive_read";

    private static Set<ResourceLocation> archiveRead(ServerPlayer player) {
        Set<ResourceLocation> set = new HashSet<>();
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        for (Tag tag : persisted.getList(ARCHIVE_READ_KEY, Tag.TAG_STRING)) {
            // Unparseable ids are skipped.
            ResourceLocation id = ResourceLocation.tryParse(tag.getAsString());
            if (id != null) set.add(id);
        }
        return set;
    }

    /**
     * An entry needs both its research and its advancement when each is set. An advancement id
     * with no loaded advancement keeps it locked.
     */
    private static boolean isArchiveUnlocked(ServerPlayer player, ArchiveEntry entry) {
        if (entry.research().isPresent() && !isCompleted(player.server, player.getUUID(), entry.research().get()))
            return false;
        if (entry.advancement().isPresent()) {
            AdvancementHolder holder = player.server.getAdvancements().get(entry.advancement().get());
            return holder != null && player.getAdvancements().getOrStartProgress(holder).isDone();
        }
        return true;
    }

    /** Sends the player their research, archive and satellite state. */
    public static void sync(MinecraftServer server, UUID player) {
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        // Offline players are skipped; onLogin syncs them later.
        if (online == null) return;
        Set<ResourceLocation> available = new HashSet<>();
        for (Research research : ResearchManager.all())
            if (getStatus(online, research, ResearchTier.HIGHEST) == Status.AVAILABLE) available.add(research.id());
        Set<ResourceLocation> archive = new HashSet<>();
        for (ArchiveEntry entry : ArchiveManager.all())
            if (isArchiveUnlocked(online, entry)) archive.add(entry.id());
        ModNetwork.sendTo(online, new SyncPlayerResearchPacket(Set.copyOf(ResearchSavedData.get(server).getCompleted(player)),
                available, archive, archiveRead(online), Set.copyOf(ResearchSavedData.get(server).getSatellites(player)),
                Set.copyOf(ResearchSavedData.get(server).getReady(player)), running(server, player)));
    }

    /**
     * Reports the research of the player's active computer only while its chunk is loaded, so no
     * chunk is loaded here. Empty if the position holds another block entity or the computer runs
     * nothing.
     */
    private static Optional<ResourceLocation> running(MinecraftServer server, UUID player) {
        GlobalPos active = ResearchSavedData.get(server).getActive(player);
        ServerLevel level = active == null ? null : server.getLevel(active.dimension());
        if (level != null && level.isLoaded(active.pos()) && level.getBlockEntity(active.pos()) instanceof MainComputerBlockEntity computer)
            return Optional.ofNullable(computer.getResearch());
        if (level != null && level.isLoaded(active.pos()) && level.getBlockEntity(active.pos()) instanceof QuantumComputerBlockEntity quantum)
            return Optional.ofNullable(quantum.getResearch());
        return Optional.empty();
    }
}
