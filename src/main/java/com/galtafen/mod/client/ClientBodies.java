/*
 * Keeps the client's discovered body ids in one static set, replaced whole on each update and
 * queried by membership.
 */
package com.galtafen.mod.client;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** The celestial bodies the local player has discovered (DiscoveredBodiesPacket). */
public final class ClientBodies {
    /**
     * Empty until the first update, so nothing reads as discovered before then.
     */
    private static Set<ResourceLocation> discovered = Set.of();

    private ClientBodies() {}

    public static void set(List<ResourceLocation> bodies) {
        discovered = Set.copyOf(bodies);
    }

    public static boolean isDiscovered(ResourceLocation body) {
        return discovered.contains(body);
    }
}
