package com.galtafen.mod.space;

import com.galtafen.mod.network.DiscoveredBodiesPacket;
import com.galtafen.mod.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Tracks which celestial bodies each player has discovered, kept in the
 * player's persistent data and synced to their client on login and whenever
 * a new body is discovered.
 */
@EventBusSubscriber(modid = "galtafen")
public final class BodyDiscovery
{
    /**
     * Key inside the player's persistent data; changing it drops every player's saved discoveries.
     */
    private static final String KEY = "galtafen:discovered_bodies";

    private BodyDiscovery() {}

    private static List<ResourceLocation> discovered(ServerPlayer player)
    {
        List<ResourceLocation> out = new ArrayList<>();
        for (Tag tag : player.getPersistentData().getList(KEY, Tag.TAG_STRING))
        {
            ResourceLocation id = ResourceLocation.tryParse(tag.getAsString());
            if (id != null) out.add(id);
        }
        return out;
    }

    private static void discover(ServerPlayer player, List<ResourceLocation> list, Holder.Reference<CelestialBody> body)
    {
        ResourceLocation id = body.key().location();
        // Already-known bodies return early, so the save and the client packet happen only on a
        // new discovery.
        if (list.contains(id)) return;
        list.add(id);
        ListTag out = new ListTag();
        // The whole list is rewritten into the tag each time a body is added.
        list.forEach(l -> out.add(StringTag.valueOf(l.toString())));
        player.getPersistentData().put(KEY, out);
        ModNetwork.sendTo(player, new DiscoveredBodiesPacket(list));
    }

    /** Distance (blocks) beyond a body's entry radius within which it counts as discovered. */
    private static final double CHART_RANGE = 1000.0;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event)
    {
        // Server side only, and checked once every 20 player ticks rather than every tick.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) return;
        // Read once and shared by every discover() call in this check, so a body found by the
        // dimension rule isn't added twice.
        List<ResourceLocation> list = discovered(player);
        RegistryAccess access = player.level().registryAccess();
        // the body whose dimension the player is in counts as discovered…
        CelestialBody.of(access, player.level().dimension()).ifPresent(b -> discover(player, list, b));
        // …and any body within CHART_RANGE of its entry radius
        for (var b : CelestialBody.in(access, player.level().dimension()))
        {
            double r = b.value().entryRadius() + CHART_RANGE;
            // Compared squared to skip a square root. Example: entry radius 500 gives r = 1500, so
            // bodies within 1500 blocks count.
            if (player.position().distanceToSqr(b.value().position()) <= r * r) discover(player, list, b);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player)
            ModNetwork.sendTo(player, new DiscoveredBodiesPacket(discovered(player)));
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event)
    {
        // carry the discovered list over to the new player entity
        CompoundTag old = event.getOriginal().getPersistentData();
        // Copied only when the old entity has a list; copy() keeps the new entity from sharing the
        // old tag object.
        if (old.contains(KEY))
            event.getEntity().getPersistentData().put(KEY, old.get(KEY).copy());
    }
}
