package com.galtafen.mod.observation;

import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchManager;
import com.galtafen.mod.research.ResearchSavedData;

import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

/**
 * Upper limit of stored observation for a player.
 * <pre>cap = observation cost of the costliest completed or reachable body × (1 + 0.15 × number of satellites)</pre>
 * A body is reachable when all its requirements are completed and, if it needs the telescope,
 * a telescope orbits Earth.
 */
public final class ObservationCap {

    /**
     * Bonus per satellite.
     */
    public static final double PER_SATELLITE = 0.15;

    private ObservationCap() {
    }

    /**
     * The formula itself.
     *
     * @param completed  whether a research is completed
     * @param satellite  whether a satellite with this key exists
     * @param research   research lookup by id
     */
    public static int cap(Predicate<ResourceLocation> completed,
                          Predicate<ResourceLocation> satellite,
                          Function<ResourceLocation, Research> research) {
        // At most one satellite counts per body, taken from the body's research key.
        int satellites = 0;
        int costliest = 0;
        /* Bodies that need the telescope are only reachable with a telescope above Earth. */
        boolean telescope = satellite.test(
                SatelliteType.TELESCOPE.key(Bodies.EARTH.research()));
        for (Bodies.Body body : Bodies.ALL) {
            if (satellite.test(body.research())) {
                satellites++;
            }
            Research node = research.apply(body.research());
            // Bodies without a research node add no cost but their satellites were counted above.
            if (node == null) {
                continue;
            }
            // A body with no requirements passes allMatch, so only the telescope rule can hold it
            // back.
            boolean visible = (telescope || !body.needsTelescope())
                    && node.requires().stream().allMatch(completed);
            // Completed bodies count even if they now need a telescope that is gone.
            if (completed.test(node.id()) || visible) {
                costliest = Math.max(costliest, node.observation());
            }
        }
        // Example: Neptune's cost of 300 with 2 satellites gives 300 × 1.3 = 390; with nothing
        // completed or reachable the cap is 0.
        return (int) Math.round(costliest * (1 + PER_SATELLITE * satellites));
    }

    /**
     * Cap of the player from the saved research and satellites.
     */
    public static int cap(MinecraftServer server, UUID owner) {
        ResearchSavedData data = ResearchSavedData.get(server);
        return cap(id -> data.isCompleted(owner, id), id -> data.hasSatellite(owner, id),
                ResearchManager::get);
    }
}
