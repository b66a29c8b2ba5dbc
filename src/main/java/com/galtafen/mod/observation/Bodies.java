package com.galtafen.mod.observation;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Static definitions of every charted body. Each body is also a research node with the same id.
 * Bodies of layer 3 and up, and the Sun, can only be observed with the telescope.
 */
public final class Bodies {

    /**
     * A body on the chart. Its id is also the id of its research.
     */
    public record Body(String id,
                       String parent,
                       String requires,
                       List<String> satellites,
                       int observation,
                       int orbit,
                       int offset,
                       int radius,
                       /** ARGB colour. */
                       int color,
                       /** Chart layer; layer 3 and up needs the telescope. */
                       int layer) {

        /**
         * The research node of this body.
         */
        public ResourceLocation research() {
            // Every body's research id is its own id in the mod namespace, e.g. "mars" gives
            // galtafen:mars, so body ids must be unique.
            return Bodies.id(id);
        }

        /**
         * The translation key for the name.
         */
        public String nameKey() {
            return "body.galtafen." + id + ".name";
        }

        /**
         * The research this body requires.
         */
        public ResourceLocation requiresId() {
            // Earth's requirement, space_observation, is a research node that is not a body, so
            // this may name a non-body id.
            return Bodies.id(requires);
        }

        /**
         * The satellite list as research ids.
         */
        public List<ResourceLocation> satelliteIds() {
            return satellites.stream().map(Bodies::id).toList();
        }

        /**
         * Whether observing this body needs the telescope: layer 3 and up, and the Sun.
         */
        public boolean needsTelescope() {
            // The Sun is on layer 1, so the id check is what puts it behind the telescope; layer 2
            // (Pluto, Eris) stays reachable without one.
            return layer >= 3 || id.equals("sun");
        }

        /**
         * Whether the body orbits a parent body.
         */
        public boolean isMoon() {
            // Moons have a parent and an orbit and offset of 0; planets and deep-sky bodies have a
            // null parent.
            return parent != null;
        }
    }

    /**
     * Earth: the first body, requires {@code space_observation}.
     */
    public static final Body EARTH = new Body("earth", null, "space_observation", List.of(),
            22, 72, 6, 6, -11563040, 1);

    /**
     * The Moon opens right after Earth, and its requirement is its own parent, as with Titan, Io
     * and Enceladus.
     */
    public static final Body MOON = new Body("moon", "earth", "earth", List.of("earth"),
            30, 0, 0, 6, -4408654, 1);

    /**
     * Mars, Mercury and Venus all open after the Moon.
     */
    public static final Body MARS = new Body("mars", null, "moon", List.of("earth", "moon"),
            50, 90, 28, 5, -3645380, 1);
    /**
     * Mercury and Venus share the Moon as their requirement with Mars, so three bodies open at
     * once.
     */
    public static final Body MERCURY = new Body("mercury", null, "moon", List.of("earth", "moon"),
            40, 36, 20, 4, -5726572, 1);
    public static final Body VENUS = new Body("venus", null, "moon", List.of("earth", "moon"),
            40, 54, -22, 6, -1187650, 1);
    public static final Body CERES = new Body("ceres", null, "mars", List.of("earth", "moon", "mars"),
            50, 107, -30, 3, -6645100, 1);
    /**
     * Jupiter waits on Ceres, not Mars, so the chain runs Moon, Mars, Ceres, Jupiter.
     */
    public static final Body JUPITER = new Body("jupiter", null, "ceres", List.of("earth", "moon", "mars", "ceres"),
            100, 128, 10, 12, -2575220, 1);
    /**
     * Saturn opens the outer chain: Uranus and both Saturn moons require it.
     */
    public static final Body SATURN = new Body("saturn", null, "jupiter", List.of("jupiter"),
            140, 150, -34, 10, -1649760, 1);
    public static final Body TITAN = new Body("titan", "saturn", "saturn", List.of("saturn"),
            80, 0, 0, 6, -2580416, 1);
    /** Moon of Jupiter. */
    public static final Body IO = new Body("io", "jupiter", "jupiter", List.of("jupiter"),
            70, 0, 0, 6, -1521584, 1);
    /** Moon of Saturn. */
    public static final Body ENCELADUS = new Body("enceladus", "saturn", "saturn", List.of("saturn"),
            90, 0, 0, 5, -854278, 1);
    public static final Body URANUS = new Body("uranus", null, "saturn", List.of("saturn"),
            220, 168, 30, 7, -6298648, 1);
    public static final Body NEPTUNE = new Body("neptune", null, "uranus", List.of("uranus"),
            300, 182, -12, 7, -11571232, 1);

    /**
     * The Sun: opens after Neptune and needs the telescope despite its layer.
     */
    public static final Body SUN = new Body("sun", null, "neptune", List.of("neptune"),
            6000, 0, 0, 12, -14246, 1);
    /**
     * Layer 2: dwarf planets beyond Neptune.
     */
    public static final Body PLUTO = new Body("pluto", null, "neptune", List.of("neptune"),
            120, -44, 18, 5, -2574182, 2);
    /**
     * Eris requires Pluto, but its satellites entry names Neptune.
     */
    public static final Body ERIS = new Body("eris", null, "pluto", List.of("neptune"),
            150, 66, -34, 4, -1513234, 2);

    /**
     * Layer 3: nearby star systems, opened after the Sun.
     */
    public static final Body ALPHA_CENTAURI = new Body("alpha_centauri", null, "sun", List.of(),
            10000, -50, -20, 5, -5712, 3);
    /**
     * Trappist-1 is the one layer 3 body that opens layer 4; Alpha Centauri leads nowhere.
     */
    public static final Body TRAPPIST_1 = new Body("trappist_1", null, "sun", List.of(),
            14000, 58, 24, 4, -2602456, 3);
    /**
     * Layer 4: a planetary nebula, a pulsar and the galactic centre, opened one after another.
     */
    public static final Body HELIX_NEBULA = new Body("helix_nebula", null, "trappist_1", List.of(),
            20000, 24, 38, 4, -12533584, 4);
    public static final Body CRAB_PULSAR = new Body("crab_pulsar", null, "helix_nebula", List.of(),
            28000, -28, 46, 4, -2072528, 4);
    public static final Body SAGITTARIUS_A = new Body("sagittarius_a", null, "crab_pulsar", List.of(),
            40000, 0, 0, 5, -20384, 4);
    /**
     * Layer 5: galaxies; the Magellanic Cloud and Andromeda both open after the Milky Way.
     */
    public static final Body MILKY_WAY = new Body("milky_way", null, "sagittarius_a", List.of(),
            60000, 0, 0, 9, -8016, 5);
    public static final Body MAGELLANIC_CLOUD = new Body("magellanic_cloud", null, "milky_way", List.of(),
            75000, 30, 26, 6, -4667137, 5);
    public static final Body ANDROMEDA = new Body("andromeda", null, "milky_way", List.of(),
            100000, -60, -28, 10, -2567937, 5);

    /**
     * All the bodies.
     */
    public static final List<Body> ALL = List.of(EARTH, MOON, MARS, MERCURY, VENUS, CERES, JUPITER, SATURN, TITAN,
            URANUS, NEPTUNE, SUN, PLUTO, ERIS,
            ALPHA_CENTAURI, TRAPPIST_1, HELIX_NEBULA, CRAB_PULSAR, SAGITTARIUS_A, MILKY_WAY, MAGELLANIC_CLOUD, ANDROMEDA, IO, ENCELADUS);

    private Bodies() {
    }

    /**
     * Whether the research id belongs to a body.
     */
    public static boolean isBody(ResourceLocation research) {
        // Linear scan over ALL; a body missing from ALL is not treated as a body here, in get or
        // in the cap.
        return ALL.stream().anyMatch(b -> b.research().equals(research));
    }

    /**
     * Every body and requirement id lives in the galtafen namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("galtafen", path);
    }

    /**
     * The body by id, or null.
     */
    public static Body get(String id) {
        // Linear scan in ALL order; the first match wins and an unknown id gives null.
        for (Body body : ALL) {
            if (body.id().equals(id)) {
                return body;
            }
        }
        return null;
    }

    /**
     * All the bodies whose parent is the given body.
     */
    public static List<Body> moons(Body parent) {
        // Results keep ALL order, e.g. Saturn gives Titan then Enceladus; parent must not be null.
        return ALL.stream().filter(body -> parent.id().equals(body.parent())).toList();
    }
}
