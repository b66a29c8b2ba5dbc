package com.galtafen.mod.observation;

import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchHelper;
import com.galtafen.mod.research.ResearchManager;
import com.galtafen.mod.research.ResearchTier;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Observation of bodies. A body is first set as the target on {@link RitaNetwork}, then
 * {@link #chart charted} once enough observation is stored, which completes its research.
 */
public final class BodyObservation {

    /**
     * Prefix for this class's feedback keys, completed with "locked", "charted" or "started".
     */
    private static final String KEY = "terminal.galtafen.observe.";

    private BodyObservation() {
    }

    /**
     * Aims at a body and tries to chart it right away; returns feedback for the terminal.
     */
    public static Component observe(ServerPlayer player, ResourceLocation research) {
        Research body = ResearchManager.get(research);
        // Both checks are needed: a known research node that is not a body gets the unknown
        // message.
        if (body == null || !Bodies.isBody(research)) {
            return Component.translatable("terminal.galtafen.unknown", research.toString());
        }

        Component name = Component.translatable(body.nameKey());
        // Complete and locked bodies return without touching the current target; any other status
        // replaces it.
        return switch (ResearchHelper.getStatus(player, body, ResearchTier.HIGHEST)) {
            case COMPLETE -> Component.translatable("terminal.galtafen.already_complete", name);
            case LOCKED, TIER_TOO_LOW -> Component.translatable(KEY + "locked", name);
            default -> {
                // The target must be set first because chart reads it back from the network.
                RitaNetwork.get(player.server).setTarget(player.getUUID(), research);
                if (chart(player.server, player.getUUID())) {
                    yield Component.translatable(KEY + "charted", name);
                }
                yield Component.translatable(KEY + "started", name, body.observation());
            }
        };
    }

    /**
     * Charts the target if enough observation is stored, taking its full cost and clearing the target.
     * Returns true if charted. An unknown or already completed target is cleared at no cost.
     */
    public static boolean chart(MinecraftServer server, UUID owner) {
        RitaNetwork network = RitaNetwork.get(server);
        ResourceLocation target = network.target(owner);
        if (target == null) {
            return false;
        }

        Research body = ResearchManager.get(target);
        // A stale target is cleared so later charts stop retrying it.
        if (body == null || ResearchHelper.isCompleted(server, owner, target)) {
            network.setTarget(owner, null);
            return false;
        }
        // When observation runs short the target stays set, so a later call can chart it once
        // enough is stored.
        if (!network.takeObservation(owner, body.observation())) {
            return false;
        }

        network.setTarget(owner, null);
        ResearchHelper.complete(server, owner, target, true);
        return true;
    }
}
