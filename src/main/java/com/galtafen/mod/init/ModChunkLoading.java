/*
 * Defines two chunk-loading ticket controllers with galtafen ids and registers both with NeoForge
 * when RegisterTicketControllersEvent fires on the given bus.
 */
package com.galtafen.mod.init;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

/**
 * Chunk-loading ticket controllers for the antenna and the deep mine, registered on the mod event bus.
 */
public final class ModChunkLoading {
    public static final TicketController ANTENNA = new TicketController(
        ResourceLocation.fromNamespaceAndPath("galtafen", "antenna"));
    public static final TicketController DEEP_MINE = new TicketController(
        ResourceLocation.fromNamespaceAndPath("galtafen", "deep_mine"));

    private ModChunkLoading() {}

    public static void register(IEventBus eventBus) {
        // The typed lambda parameter is what subscribes this listener to
        // RegisterTicketControllersEvent; a controller must be registered there before it is used
        // to force chunks.
        eventBus.addListener((RegisterTicketControllersEvent event) -> {
            event.register(ANTENNA);
            event.register(DEEP_MINE);
        });
    }
}
