/*
 * Runs after every server tick, and whenever overworld game time is a multiple of 20 it reads the
 * research data for every player holding Earth's telescope key (Earth's research key plus
 * "/telescope"). Each such player banks Observation Data through the cap-limited gain and then has
 * bodies charted.
 */
package com.galtafen.mod.observation;

import com.galtafen.mod.research.ResearchSavedData;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Every {@link #TICKS_PER_DATA} ticks, each owner with a Space Telescope at Earth gains
 *  {@link #DATA} Observation Data and charts bodies. */
@EventBusSubscriber(modid = "galtafen")
public final class SpaceTelescope {
    private SpaceTelescope() {}

    public static final int TICKS_PER_DATA = 20;
    public static final int DATA = 10;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // At 20 ticks per second this pays out once a second, so time 40 pays and time 41 returns
        // early.
        if (server.overworld().getGameTime() % TICKS_PER_DATA != 0) return;
        RitaNetwork network = RitaNetwork.get(server);
        for (UUID owner : ResearchSavedData.get(server)
                .playersWith(SatelliteType.TELESCOPE.key(Bodies.EARTH.research()))) {
            network.gainObservation(server, owner, DATA);
            BodyObservation.chart(server, owner);
        }
    }
}
