package com.galtafen.mod.client;

import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.research.ClientResearchData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The galaxy chart as a tree of nodes. A node is a category, a star system, or an observable body.
 */
public final class GalaxyChart {

    /**
     * One chart entry. {@code id} feeds the lang key, {@code parent} is the id of the enclosing node,
     * {@code ly} is the approximate distance in light years, and {@code system} - when set - names the
     * star system the node stands for. Category entries have neither system nor body.
     */
    public record Node(
            String id,
            @Nullable String parent,
            int depth,
            @Nullable ResourceLocation system,
            @Nullable Bodies.Body body,
            double ly) {

        /** A pure category entry (no system, no body), such as "Star Systems" and "Nebulae". */
        public boolean category() {
            return system == null && body == null;
        }

        /** Nodes without a body are always charted; a body is charted once its research is completed. */
        public boolean charted() {
            // Depends on client-side research data, so a body's entry changes as research syncs.
            return body == null || ClientResearchData.isCompleted(body.research());
        }

        /** Lang key for the node's name. */
        public String key() {
            return "sic.galtafen.galaxy." + id;
        }

        @Nullable
        public String parent() {
            return parent;
        }

        @Nullable
        public ResourceLocation system() {
            return system;
        }

        @Nullable
        public Bodies.Body body() {
            return body;
        }
    }

    /** The chart, root first. */
    public static final List<Node> NODES = List.of(
            new Node("milky_way", null, 0, null, null, 0.0),
            new Node("star_systems", "milky_way", 1, null, null, 0.0),
            new Node("solar_system", "star_systems", 2, system("solar_system"), null, 0.0),
            new Node("alpha_centauri", "star_systems", 2, system("alpha_centauri"), Bodies.ALPHA_CENTAURI, 4.37),
            new Node("trappist_1", "star_systems", 2, system("trappist_1"), Bodies.TRAPPIST_1, 40.7),
            new Node("nebulae", "milky_way", 1, null, null, 0.0),
            new Node("helix_nebula", "nebulae", 2, null, Bodies.HELIX_NEBULA, 655.0),
            new Node("crab_nebula", "nebulae", 2, null, Bodies.CRAB_PULSAR, 6500.0));

    private GalaxyChart() {}

    private static ResourceLocation system(String id) {
        return ResourceLocation.fromNamespaceAndPath("galtafen", id);
    }

    /** The node for the given star system, or null if the chart has none. */
    @Nullable
    public static Node bySystem(ResourceLocation system) {
        // A linear scan that returns the first match. The argument must be non-null because equals
        // is called on it.
        return NODES.stream()
                .filter(node -> system.equals(node.system()))
                .findFirst()
                .orElse(null);
    }

    /**
     * Every node whose whole ancestor chain is expanded - the ones the chart shows.
     * Order follows {@link #NODES}, root first.
     */
    public static List<Node> visible(Set<String> expanded) {
        List<Node> list = new ArrayList<>();
        for (Node node : NODES) {
            // The root has no parent and is always included.
            if (open(node, expanded)) {
                list.add(node);
            }
        }
        return list;
    }

    /** Whether every ancestor of {@code node} is expanded. */
    private static boolean open(Node node, Set<String> expanded) {
        String parent = node.parent();
        while (parent != null) {
            if (!expanded.contains(parent)) {
                return false;
            }
            String id = parent;
            // Each step looks the parent up by id in NODES, so depth d costs d scans. An id not
            // found in NODES ends the walk as if it were the root. Parent links must not form a
            // cycle, or this loop never ends while every id in the cycle is expanded.
            parent = NODES.stream()
                    .filter(other -> other.id().equals(id))
                    .findFirst()
                    .map(Node::parent)
                    .orElse(null);
        }
        return true;
    }
}
