package com.galtafen.mod.space;

import com.galtafen.mod.worldgen.ModDimensions;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A body in space - a planet, moon or star: its place, its system, and
 * the depth of its atmosphere.
 *
 * Data-driven rather than hardcoded, so packs can chart their own
 * worlds by shipping data/galtafen/celestial_body JSON.
 *
 * Positions live on the shared ecliptic plane of their system. Some
 * bodies have no dimension of their own.
 */
public record CelestialBody(
        Optional<ResourceKey<Level>> dimension,
        ResourceKey<Level> system,
        Vec3 position,
        double radius,
        double atmosphere,
        boolean air) {

    public static final ResourceKey<Registry<CelestialBody>> REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("galtafen", "celestial_body"));

    /**
     * "dimension" may be left out (a body with no world of its own), and "air" defaults to false.
     * The other fields are required.
     */
    public static final Codec<CelestialBody> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Level.RESOURCE_KEY_CODEC.optionalFieldOf("dimension").forGetter(CelestialBody::dimension),
            Level.RESOURCE_KEY_CODEC.fieldOf("system").forGetter(CelestialBody::system),
            Vec3.CODEC.fieldOf("position").forGetter(CelestialBody::position),
            Codec.DOUBLE.fieldOf("radius").forGetter(CelestialBody::radius),
            Codec.DOUBLE.fieldOf("atmosphere").forGetter(CelestialBody::atmosphere),
            Codec.BOOL.optionalFieldOf("air", false).forGetter(CelestialBody::air)
    ).apply(instance, CelestialBody::new));

    public static final ResourceKey<CelestialBody> EARTH = key("earth");
    public static final ResourceKey<CelestialBody> MOON = key("moon");
    public static final ResourceKey<CelestialBody> MARS = key("mars");
    public static final ResourceKey<CelestialBody> SUN = key("sun");
    public static final ResourceKey<CelestialBody> MERCURY = key("mercury");
    public static final ResourceKey<CelestialBody> VENUS = key("venus");
    public static final ResourceKey<CelestialBody> JUPITER = key("jupiter");
    public static final ResourceKey<CelestialBody> IO = key("io");
    public static final ResourceKey<CelestialBody> SATURN = key("saturn");
    public static final ResourceKey<CelestialBody> ENCELADUS = key("enceladus");
    public static final ResourceKey<CelestialBody> URANUS = key("uranus");
    public static final ResourceKey<CelestialBody> NEPTUNE = key("neptune");
    public static final ResourceKey<CelestialBody> ALPHA_CENTAURI_A = key("alpha_centauri_a");
    public static final ResourceKey<CelestialBody> ALPHA_CENTAURI_B = key("alpha_centauri_b");
    public static final ResourceKey<CelestialBody> PROXIMA = key("proxima");
    public static final ResourceKey<CelestialBody> PROXIMA_B = key("proxima_b");
    public static final ResourceKey<CelestialBody> TRAPPIST_1 = key("trappist_1");
    public static final ResourceKey<CelestialBody> TRAPPIST_1B = key("trappist_1b");
    public static final ResourceKey<CelestialBody> TRAPPIST_1C = key("trappist_1c");
    public static final ResourceKey<CelestialBody> TRAPPIST_1D = key("trappist_1d");
    public static final ResourceKey<CelestialBody> TRAPPIST_1E = key("trappist_1e");
    public static final ResourceKey<CelestialBody> TRAPPIST_1F = key("trappist_1f");
    public static final ResourceKey<CelestialBody> TRAPPIST_1G = key("trappist_1g");
    public static final ResourceKey<CelestialBody> TRAPPIST_1H = key("trappist_1h");

    // ids (by path) of the bodies that count as stars
    public static final Set<String> STARS = Set.of("sun", "alpha_centauri_a", "alpha_centauri_b", "proxima", "trappist_1");

    /**
     * Every bootstrapped body sits at this height, so all bodies of a system share one plane.
     */
    private static final double ECLIPTIC_Y = 128;

    // the stretch takes whichever is larger: the linear scale or the
    // square of the distance divided by SQRT_SCALE
    public static final double KM_PER_BLOCK = 5.309166666666667;
    public static final double SQRT_SCALE = 31;

    /** A stretched distance in km. */
    public static double toKm(double blocks) {
        // Stretches distance: linear up close, quadratic far out. The two terms meet near 5,102
        // blocks (5.309 × 31²). Below that the linear term wins: 1,000 blocks gives 5,309 km
        // rather than 1,040. The Moon's 19,220 blocks give (19,220 / 31)² = 620² = 384,400 km
        // rather than about 102,000.
        return Math.max(blocks * KM_PER_BLOCK, (blocks / SQRT_SCALE) * (blocks / SQRT_SCALE));
    }

    /** A distance in km compacted the way a readout shows it. */
    public static String shortKm(double km) {
        // Locale.ROOT keeps '.' as the decimal mark whatever the player's locale. 384,400 km reads
        // "384.4K" and 2.5e9 reads "2.50B".
        if (km >= 1e9) return String.format(java.util.Locale.ROOT, "%.2fB", km / 1e9);
        if (km >= 1e6) return String.format(java.util.Locale.ROOT, "%.1fM", km / 1e6);
        if (km >= 1e3) return String.format(java.util.Locale.ROOT, "%.1fK", km / 1e3);
        // Under 1,000 only: below 100 keeps one decimal ("42.4"), from 100 up none ("150").
        // Negative values also land here.
        return String.format(java.util.Locale.ROOT, km < 100 ? "%.1f" : "%.0f", km);
    }

    private static ResourceKey<CelestialBody> key(String name) {
        return ResourceKey.create(REGISTRY, ResourceLocation.fromNamespaceAndPath("galtafen", name));
    }

    /** The surface radius plus the depth of the atmosphere. */
    public double entryRadius() {
        // Earth: 1,200 + 400 = 1,600. Stars have atmosphere 0, so their entry radius is just their
        // radius.
        return radius + atmosphere;
    }

    public static void register(IEventBus bus) {
        // The same codec serves both disk and network, so clients receive the full record when the
        // registry syncs.
        bus.addListener((DataPackRegistryEvent.NewRegistry event) ->
                event.dataPackRegistry(REGISTRY, CODEC, CODEC));
    }

    public static void bootstrap(BootstrapContext<CelestialBody> context) {
        // Earth stands at the origin of the solar system's plane.
        context.register(EARTH, new CelestialBody(Optional.of(Level.OVERWORLD), ModDimensions.SOLAR_SYSTEM, new Vec3(0, ECLIPTIC_Y, 0), 1200, 400, true));
        context.register(MOON, new CelestialBody(Optional.of(ModDimensions.MOON), ModDimensions.SOLAR_SYSTEM, new Vec3(19_220, ECLIPTIC_Y, 0), 328, 160, false));
        context.register(MARS, new CelestialBody(Optional.of(ModDimensions.MARS), ModDimensions.SOLAR_SYSTEM, new Vec3(-226_605, ECLIPTIC_Y, -33_481), 638, 240, true));
        // Bodies with Optional.empty() have no dimension, so of() never returns them.
        context.register(SUN, new CelestialBody(Optional.empty(), ModDimensions.SOLAR_SYSTEM, new Vec3(0, ECLIPTIC_Y, 375_985), 12_540, 0, false));

        context.register(MERCURY, new CelestialBody(Optional.empty(), ModDimensions.SOLAR_SYSTEM, new Vec3(-170_317, ECLIPTIC_Y, 212_785), 460, 180, false));
        context.register(VENUS, new CelestialBody(Optional.of(ModDimensions.VENUS), ModDimensions.SOLAR_SYSTEM, new Vec3(163_888, ECLIPTIC_Y, 98_279), 1139, 400, true));
        context.register(JUPITER, new CelestialBody(Optional.empty(), ModDimensions.SOLAR_SYSTEM, new Vec3(749_661, ECLIPTIC_Y, -55_462), 4018, 1200, true));
        context.register(IO, new CelestialBody(Optional.empty(), ModDimensions.SOLAR_SYSTEM, new Vec3(729_585, ECLIPTIC_Y, -53_977), 343, 140, false));
        context.register(SATURN, new CelestialBody(Optional.empty(), ModDimensions.SOLAR_SYSTEM, new Vec3(-1_068_114, ECLIPTIC_Y, -111_054), 3689, 1100, true));
        context.register(ENCELADUS, new CelestialBody(Optional.of(ModDimensions.ENCELADUS), ModDimensions.SOLAR_SYSTEM, new Vec3(-1_053_072, ECLIPTIC_Y, -109_490), 47, 60, false));
        context.register(URANUS, new CelestialBody(Optional.empty(), ModDimensions.SOLAR_SYSTEM, new Vec3(1_560_861, ECLIPTIC_Y, 944_092), 2403, 700, true));
        context.register(NEPTUNE, new CelestialBody(Optional.empty(), ModDimensions.SOLAR_SYSTEM, new Vec3(-1_039_194, ECLIPTIC_Y, 2_175_921), 2364, 700, true));

        // alpha centauri
        context.register(ALPHA_CENTAURI_A, new CelestialBody(Optional.empty(), ModDimensions.ALPHA_CENTAURI, new Vec3(0, ECLIPTIC_Y, 0), 13_851, 0, false));
        context.register(ALPHA_CENTAURI_B, new CelestialBody(Optional.empty(), ModDimensions.ALPHA_CENTAURI, new Vec3(1_650_000, ECLIPTIC_Y, 760_000), 11_629, 0, false));
        context.register(PROXIMA, new CelestialBody(Optional.empty(), ModDimensions.ALPHA_CENTAURI, new Vec3(-2_400_000, ECLIPTIC_Y, -1_500_000), 4_921, 0, false));
        context.register(PROXIMA_B, new CelestialBody(Optional.empty(), ModDimensions.ALPHA_CENTAURI, new Vec3(-2_341_000, ECLIPTIC_Y, -1_441_000), 1_284, 400, false));

        // trappist-1 and its seven worlds
        context.register(TRAPPIST_1, new CelestialBody(Optional.empty(), ModDimensions.TRAPPIST_1, new Vec3(0, ECLIPTIC_Y, 0), 4_319, 0, false));
        context.register(TRAPPIST_1B, new CelestialBody(Optional.empty(), ModDimensions.TRAPPIST_1, new Vec3(38_245, ECLIPTIC_Y, 13_919), 1_339, 400, false));
        context.register(TRAPPIST_1C, new CelestialBody(Optional.empty(), ModDimensions.TRAPPIST_1, new Vec3(-36_538, ECLIPTIC_Y, 30_662), 1_316, 400, false));
        context.register(TRAPPIST_1D, new CelestialBody(Optional.empty(), ModDimensions.TRAPPIST_1, new Vec3(-9_826, ECLIPTIC_Y, -55_740), 946, 400, false));
        context.register(TRAPPIST_1E, new CelestialBody(Optional.empty(), ModDimensions.TRAPPIST_1, new Vec3(16_796, ECLIPTIC_Y, 62_687), 1_104, 400, false));
        context.register(TRAPPIST_1F, new CelestialBody(Optional.empty(), ModDimensions.TRAPPIST_1, new Vec3(-69_914, ECLIPTIC_Y, -25_445), 1_254, 400, false));
        context.register(TRAPPIST_1G, new CelestialBody(Optional.empty(), ModDimensions.TRAPPIST_1, new Vec3(62_889, ECLIPTIC_Y, -52_774), 1_355, 400, false));
        context.register(TRAPPIST_1H, new CelestialBody(Optional.empty(), ModDimensions.TRAPPIST_1, new Vec3(-32_251, ECLIPTIC_Y, 88_613), 906, 400, false));
    }

    public static ResourceLocation id(Holder<CelestialBody> body) {
        // A holder with no key, such as a direct one, falls back to minecraft:unknown. It is then
        // never a star, and its name key is body.minecraft.unknown.name.
        return body.unwrapKey().map(ResourceKey::location).orElse(ResourceLocation.withDefaultNamespace("unknown"));
    }

    public static Component name(Holder<CelestialBody> body) {
        ResourceLocation id = id(body);
        return Component.translatable("body." + id.getNamespace() + "." + id.getPath() + ".name");
    }

    /**
     * Whether the chart names this body. Bodies in other systems are
     * charted once their system is researched; in the solar system the
     * earth, moon and sun are always charted, the rest once researched
     * themselves.
     */
    public static boolean charted(Holder<CelestialBody> body, Predicate<ResourceLocation> researched) {
        // Outside the solar system, research is checked by the system's id, not the body's id. One
        // entry charts every body there.
        if (!body.value().system().equals(ModDimensions.SOLAR_SYSTEM))
            return researched.test(body.value().system().location());
        // Earth, Moon and Sun are charted without consulting researched.
        return body.is(EARTH) || body.is(MOON) || body.is(SUN) || researched.test(id(body));
    }

    /** The body standing in for a dimension, if it is one of this registry's bodies. */
    public static Optional<Holder.Reference<CelestialBody>> of(RegistryAccess access, ResourceKey<Level> dimension) {
        // If several bodies name the same dimension, the first in registry order wins. If the
        // registry is absent, the result is empty.
        return access.registry(REGISTRY)
                .flatMap(registry -> registry.holders()
                        .filter(body -> body.value().dimension().filter(dimension::equals).isPresent())
                        .findFirst());
    }

    /** All bodies in a system, in registry order. */
    public static List<Holder.Reference<CelestialBody>> in(RegistryAccess access, ResourceKey<Level> system) {
        // If the registry is absent, the result is an empty list rather than a failure.
        return access.registry(REGISTRY)
                .map(registry -> registry.holders()
                        .filter(body -> body.value().system().equals(system))
                        .toList())
                .orElse(List.of());
    }

    /**
     * The system a location stands in - the system itself if that is
     * where you are, the owning system if you are on one of its bodies,
     * and the solar system if the location is not known to the registry.
     */
    public static ResourceKey<Level> systemOf(RegistryAccess access, ResourceKey<Level> dimension) {
        // Checked first, so a system dimension maps to itself even though no body names it.
        if (ModDimensions.isSystem(dimension)) return dimension;
        return of(access, dimension)
                .map(body -> body.value().system())
                .orElse(ModDimensions.SOLAR_SYSTEM);
    }

    public static boolean star(Holder<CelestialBody> body) {
        // Matched by path alone, so a body with path "sun" in any namespace counts as a star.
        return STARS.contains(id(body).getPath());
    }

    /** The position of the star among the bodies closest to from, or null if there is none. */
    @Nullable
    public static Vec3 nearestStar(List<? extends Holder<CelestialBody>> bodies, Vec3 from) {
        Vec3 best = null;
        for (Holder<CelestialBody> body : bodies) {
            Vec3 position = body.value().position();
            // The comparison is strict, so on a tie the earlier body in the list is kept. With no
            // star in the list the result stays null.
            if (star(body) && (best == null || position.distanceToSqr(from) < best.distanceToSqr(from)))
                best = position;
        }
        return best;
    }

    // each system's position relative to Sol, in light-years
    private static net.minecraft.world.phys.Vec3 galactic(ResourceKey<Level> system) {
        // Alpha Centauri's length is about 4.37 ly; TRAPPIST-1's is about 40.66 ly.
        if (system.equals(ModDimensions.ALPHA_CENTAURI)) return new net.minecraft.world.phys.Vec3(-1.634, -1.366, -3.816);
        if (system.equals(ModDimensions.TRAPPIST_1)) return new net.minecraft.world.phys.Vec3(39.4, -9.384, -3.573);
        // Any system not listed here sits at Sol's origin, so its distance from Sol is 0.
        return net.minecraft.world.phys.Vec3.ZERO; // Sol
    }

    /** A system's true distance from Sol in light-years. */
    public static double lightYears(ResourceKey<Level> system) {
        return galactic(system).length();
    }

    /** The true distance between two systems in light-years. */
    public static double lightYears(ResourceKey<Level> from, ResourceKey<Level> to) {
        // Equal keys short-circuit to 0. Two different unlisted systems also give 0, since both
        // map to the origin.
        return from.equals(to) ? 0 : galactic(from).distanceTo(galactic(to));
    }
}
